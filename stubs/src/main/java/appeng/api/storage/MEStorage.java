// Stand-in for AE2's MEStorage: storage that a grid can mount (the plain grid mounts none itself).
package appeng.api.storage;

public interface MEStorage {
}
