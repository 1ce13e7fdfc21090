// Stand-in for the Gensee live/VOD SDK (native, not served here): document events of an interactive room.
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocJoinConfirm(boolean success);

    void onDocPageSize(int pageId, int pageCount);

    void onDocPageReady(int pageId, PduPage page, byte[] data);

    void onDocSavedOnServer(int docId, boolean result, boolean animation);

    void onDocRename(int docId, String docName);

    void onDocRemoveAnno(int pageId, int userId, long annoId);

    void onDocReceiveAnno(int pageId, int userId, AbsAnno anno);

    void onDocGotoAnimation(int flipX, int flipY, int duration);

    void onDocGotoPage(int page, int step, int animation);

    void onDocUploadStatus(int uploadStatus, int docId);
}
