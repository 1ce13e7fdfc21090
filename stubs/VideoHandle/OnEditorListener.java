// Stand-in for the listener of EpMedia's ffmpeg editor (package VideoHandle), which is not served here.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
