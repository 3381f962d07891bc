// Stand-in for FML's IConfigSpec: a set of settings that a mod registers.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
