/*
 * Static functions that each pass their arguments unchanged to a single call on n0_2 or o0_2 and
 * return that call's result directly. File, OutputStream and Socket inputs produce x0_2, while
 * File, InputStream and Socket inputs produce z0_2. The class keeps no state, so calls can be made
 * in any order.
 */
package okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that delegate to the n0_2 and o0_2 helpers.
 */
public final class m0_2 {
    @NotNull
    public static final x0_2 h(@NotNull File $this$sink, boolean append) throws FileNotFoundException {
        return n0_2.f($this$sink, append);
    }

    public static x0_2 k(File receiver, boolean append, int mask, Object object) throws FileNotFoundException {
        return n0_2.i(receiver, append, mask, object);
    }

    @NotNull
    public static final x0_2 i(@NotNull OutputStream $this$sink) {
        return n0_2.g($this$sink);
    }

    @NotNull
    public static final z0_2 l(@NotNull File $this$source) throws FileNotFoundException {
        return n0_2.j($this$source);
    }

    @NotNull
    public static final z0_2 m(@NotNull InputStream $this$source) {
        return n0_2.k($this$source);
    }

    @NotNull
    public static final x0_2 j(@NotNull Socket $this$sink) throws IOException {
        return n0_2.h($this$sink);
    }

    @NotNull
    public static final z0_2 n(@NotNull Socket $this$source) throws IOException {
        return n0_2.l($this$source);
    }

    /**
     * This is the only member that returns a primitive: it returns n0_2.c's boolean for the given
     * AssertionError as is.
     */
    public static final boolean e(@NotNull AssertionError $this$isAndroidGetsocknameError) {
        return n0_2.c($this$isAndroidGetsocknameError);
    }

    @NotNull
    public static final k_2 f(@NotNull k_2 receiver, @NotNull r0_2 argument) throws IOException {
        return n0_2.d(receiver, argument);
    }

    /**
     * d maps a z0_2 to g through o0_2.c, and c below maps an x0_2 to f through o0_2.b.
     */
    @NotNull
    public static final g d(@NotNull z0_2 $this$buffer) {
        return o0_2.c($this$buffer);
    }

    @NotNull
    public static final f c(@NotNull x0_2 $this$buffer) {
        return o0_2.b($this$buffer);
    }

    /**
     * Takes no input and returns whatever x0_2 o0_2.a produces.
     */
    @NotNull
    public static final x0_2 b() {
        return o0_2.a();
    }

    /**
     * g and a both take a File and return x0_2, but they route to different helpers, n0_2.e and
     * n0_2.b.
     */
    @NotNull
    public static final x0_2 g(@NotNull File file) throws FileNotFoundException {
        return n0_2.e(file);
    }

    @NotNull
    public static final x0_2 a(@NotNull File file) throws FileNotFoundException {
        return n0_2.b(file);
    }
}
