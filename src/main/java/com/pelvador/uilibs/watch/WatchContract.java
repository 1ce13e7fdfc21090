package com.pelvador.uilibs.watch;

import com.pelvador.uilibs.BasePresenter;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

/**
 * Views of the watch screen.
 */
public interface WatchContract {

    interface DetailView {
        void setPresenter(BasePresenter presenter);
    }

    /**
     * The co-host area: holds one render view per slot, where slot 0 is the local preview.
     */
    interface InteractiveFraView {
        void updateMain(String mainCurrent);

        void addStream(VHRenderView renderView, int role);

        void removeStream(Stream stream);

        void exitInteractive();
    }
}
