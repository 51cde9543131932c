// Stand-in for Sophisticated Core's Position (net.p3pp3rf1y.sophisticatedcore.client.gui.utils): a GUI point.
package net.p3pp3rf1y.sophisticatedcore.client.gui.utils;

public record Position(int x, int y) {
}
