// Stand-in for the live SDK's interactive layer (native RTC, not served here).
package com.pelvador.business_interactive;

import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

public class Rtc {

    private Rtc() {
    }

    /** Room events of an InterActive, delivered on the main looper. */
    public interface RoomCallback {
        void onDidConnect();

        void onDidError();

        void onDidPublishStream();

        void onDidUnPublishStream();

        void onDidSubscribeStream(Stream stream, VHRenderView newRenderView);

        void onDidRemoveStream(Room room, Stream stream);

        void onDidRoomStatus(Room room, Room.VHRoomStatus roomStatus);
    }
}
