/*
 * Stand-in for org.webrtc.EglBase of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. There is no GL rendering here; the EGL base only hands out the shared
 * context that the renderers are initialised with.
 */
package org.webrtc;

public class EglBase {

    /**
     * The shared rendering context of one EglBase.
     */
    public interface Context {
    }

    private final Context eglBaseContext = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return eglBaseContext;
    }

    public void release() {
        Logging.d("EglBase", "EGL context released");
    }
}
