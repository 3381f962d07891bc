// Stand-in for AE2's GridFlags: what a grid node needs from its grid (the plain grid has no channels).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
