// Stand-in for NeoForge's AttachmentType: the registry entry type of data attachments; no members are called.
package net.neoforged.neoforge.attachment;

public final class AttachmentType<T> {
}
