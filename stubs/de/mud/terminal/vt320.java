/*
 * Stand-in for the vt320 terminal emulator class, which no package serves. The bridge creates one
 * for each relay and the relay only holds it; nothing is emulated.
 */
package de.mud.terminal;

public class vt320 {
}
