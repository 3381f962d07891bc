// Stand-in for AE2's IStorageProvider: a grid service that offers inventories as network storage.
package appeng.api.storage;

public interface IStorageProvider {
    void mountInventories(IStorageMounts mounts);
}
