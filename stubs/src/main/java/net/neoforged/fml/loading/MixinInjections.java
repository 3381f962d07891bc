// Stand-in for the mixin runtime that the loader starts with the mods' mixin configs. No class is
// transformed: instead a stand-in method calls, at its head or at its return, the @Inject handlers
// that the configs name for it, as the injection would. Each handler runs as a static copy of its
// code that takes the target instance in place of the mixin's `this` (a static handler is copied
// as it is), made once from the mixin's class file.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MixinInjections {
    private static final Map<String, List<MethodHandle>> HANDLERS = new HashMap<>();

    private MixinInjections() {
    }

    /**
     * Calls the handlers injected at (HEAD or RETURN) into the target's method, each with the
     * instance (none for a static method), the leading arguments it takes and the callback, until
     * one cancels; whether one did.
     */
    public static boolean call(Class<?> target, String method, String at, Object instance, CallbackInfo callback, Object... arguments) {
        for (MethodHandle handler : handlers(target, method, at)) {
            List<Object> values = new ArrayList<>();
            if (instance != null) {
                values.add(instance);
            }
            values.addAll(Arrays.asList(arguments).subList(0, handler.type().parameterCount() - values.size() - 1));
            values.add(callback);
            try {
                handler.invokeWithArguments(values);
            } catch (Throwable throwable) {
                throw throwable instanceof RuntimeException runtime ? runtime : new IllegalStateException(throwable);
            }
            if (callback.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    private static synchronized List<MethodHandle> handlers(Class<?> target, String method, String at) {
        return HANDLERS.computeIfAbsent(target.getName() + "." + method + "@" + at, key -> copyHandlers(target, method, at));
    }

    /** Copies every @Inject handler at that point of the method, of every mixin on the target class. */
    private static List<MethodHandle> copyHandlers(Class<?> targetClass, String method, String at) {
        ClassLoader loader = targetClass.getClassLoader();
        String target = Type.getInternalName(targetClass);
        ClassNode copies = new ClassNode();
        // The copies lie in this class's package, where the lookup defines them.
        copies.visit(Opcodes.V21, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, Type.getInternalName(MixinInjections.class) + "$"
                + targetClass.getSimpleName(), null, "java/lang/Object", null);
        for (String mixin : mixinClasses(loader)) {
            ClassNode node = new ClassNode();
            try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            AnnotationNode mixinAnnotation = annotation(node.invisibleAnnotations, node.visibleAnnotations,
                    "Lorg/spongepowered/asm/mixin/Mixin;");
            if (mixinAnnotation == null || !values(mixinAnnotation, "value").contains(Type.getObjectType(target))) {
                continue;
            }
            for (MethodNode handler : node.methods) {
                AnnotationNode inject = annotation(handler.invisibleAnnotations, handler.visibleAnnotations,
                        "Lorg/spongepowered/asm/mixin/injection/Inject;");
                if (inject == null || !values(inject, "method").contains(method)
                        || !values((AnnotationNode) values(inject, "at").getFirst(), "value").contains(at)) {
                    continue;
                }
                String desc = (handler.access & Opcodes.ACC_STATIC) != 0 ? handler.desc : "(L" + target + ";" + handler.desc.substring(1);
                MethodNode copy = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "handler" + copies.methods.size(), desc, null, null);
                copy.instructions = handler.instructions;
                copy.tryCatchBlocks = handler.tryCatchBlocks;
                copies.methods.add(copy);
            }
        }
        if (copies.methods.isEmpty()) {
            return List.of();
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        copies.accept(writer);
        List<MethodHandle> handlers = new ArrayList<>();
        try {
            Class<?> defined = MethodHandles.lookup().defineHiddenClass(writer.toByteArray(), true).lookupClass();
            for (MethodNode copy : copies.methods) {
                handlers.add(MethodHandles.lookup().findStatic(defined, copy.name,
                        MethodType.fromMethodDescriptorString(copy.desc, loader)));
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        return handlers;
    }
    /** The mixin classes named by the configs that the mods' neoforge.mods.toml [[mixins]] list. */
    private static List<String> mixinClasses(ClassLoader loader) {
        List<String> classes = new ArrayList<>();
        Pattern config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher matcher = config.matcher(read(toml));
                while (matcher.find()) {
                    JsonObject json = JsonParser.parseString(read(loader.getResource(matcher.group(1)))).getAsJsonObject();
                    for (JsonElement name : json.getAsJsonArray("mixins")) {
                        classes.add(json.get("package").getAsString() + "." + name.getAsString());
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return classes;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The annotation of that type, kept in the class file or visible at run time. */
    private static AnnotationNode annotation(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        List<AnnotationNode> annotations = new ArrayList<>();
        annotations.addAll(invisible == null ? List.of() : invisible);
        annotations.addAll(visible == null ? List.of() : visible);
        return annotations.stream().filter(annotation -> annotation.desc.equals(desc)).findFirst().orElse(null);
    }

    /** An annotation's value by name, as a list whether one value or an array was written. */
    private static List<?> values(AnnotationNode annotation, String name) {
        for (int index = 0; annotation.values != null && index < annotation.values.size(); index += 2) {
            if (annotation.values.get(index).equals(name)) {
                Object value = annotation.values.get(index + 1);
                return value instanceof List<?> list ? list : List.of(value);
            }
        }
        return List.of();
    }
}
