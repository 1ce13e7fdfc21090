/*
 * Data model for the newer watermark configuration, filled from JSON with Gson in
 * VersionNewWMB.init. It holds a list of route paths where watermarks apply, plus separate
 * settings for video playback, for documents, books and images, and for exam papers. Video
 * settings cover barrage text, marquee text and an image watermark. Opacity strings fall back to
 * defaults when empty: "0" for the video image and document settings, "100" for the exam paper
 * settings. Callers subtract the value from 100. The nested classes are plain holders with no
 * behaviour beyond those fallbacks.
 */
package com.alritec.commonlib.watermask;

import android.text.TextUtils;

import java.util.List;

public class NewWaterMask {

    private boolean appscreen;
    private VideoBean video;
    private FileBookImagBean fileBookImag;
    private ExamPaperBean examPaper;
    /**
     * Route paths where a watermark applies. VersionNewWMB checks curRoutePath against this list,
     * or accepts the path "offline", before showing anything. Unlike WaterMaskBean.getInfluence,
     * the getter returns null rather than an empty list when the key is absent from the JSON.
     */
    private List<String> influence;

    public boolean isAppscreen() {
        return appscreen;
    }

    public void setAppscreen(boolean appscreen) {
        this.appscreen = appscreen;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public FileBookImagBean getFileBookImag() {
        return fileBookImag;
    }

    public void setFileBookImag(FileBookImagBean fileBookImag) {
        this.fileBookImag = fileBookImag;
    }

    public ExamPaperBean getExamPaper() {
        return examPaper;
    }

    public void setExamPaper(ExamPaperBean examPaper) {
        this.examPaper = examPaper;
    }

    public List<String> getInfluence() {
        return influence;
    }

    public void setInfluence(List<String> influence) {
        this.influence = influence;
    }

    /**
     * Video settings. In VersionNewWMB.videoDisplayOrNot, open gates both the image watermark and
     * the danmu callback.
     */
    public static class VideoBean {

        private boolean open;
        private BarrageBean barrage;
        private HorseRaceLampBean horseRaceLamp;
        private ImageWatermarkBean imageWatermark;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public BarrageBean getBarrage() {
            return barrage;
        }

        public void setBarrage(BarrageBean barrage) {
            this.barrage = barrage;
        }

        public HorseRaceLampBean getHorseRaceLamp() {
            return horseRaceLamp;
        }

        public void setHorseRaceLamp(HorseRaceLampBean horseRaceLamp) {
            this.horseRaceLamp = horseRaceLamp;
        }

        public ImageWatermarkBean getImageWatermark() {
            return imageWatermark;
        }

        public void setImageWatermark(ImageWatermarkBean imageWatermark) {
            this.imageWatermark = imageWatermark;
        }

        /**
         * Scrolling barrage text. text and select go straight to danmuCallBack as the first text
         * and the first shown flag.
         */
        public static class BarrageBean {

            private String preType;
            private String text;
            private boolean select;

            public String getPreType() {
                return preType;
            }

            public void setPreType(String preType) {
                this.preType = preType;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        /**
         * Marquee settings with the same shape as BarrageBean. They become the second text and
         * second flag of danmuCallBack.
         */
        public static class HorseRaceLampBean {

            private String preType;
            private String text;
            private boolean select;

            public String getPreType() {
                return preType;
            }

            public void setPreType(String preType) {
                this.preType = preType;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        /**
         * Image watermark for video. file is loaded into VersionNewWMB's video bitmap at init, and
         * select decides whether imgCallBack is called during display.
         */
        public static class ImageWatermarkBean {

            private String file;
            private String opacity;
            private boolean select;

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
            }

            public String getOpacity() {
                // An empty or null opacity reads as "0", so the callback receives 100 - 0 = 100.
                return TextUtils.isEmpty(opacity) ? "0" : opacity;
            }

            public void setOpacity(String opacity) {
                this.opacity = opacity;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }

    /**
     * Document, book and image settings. Type "1" selects the image watermark (file and
     * opacityImg); any other type selects the text watermark (text and opacityText).
     */
    public static class FileBookImagBean {

        private boolean open;
        private String type;
        private String file;
        private String preType;
        private String text;
        private String opacityText;
        private String opacityImg;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPreType() {
            return preType;
        }

        public void setPreType(String preType) {
            this.preType = preType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOpacityText() {
            // An empty text opacity reads as "0", which VersionNewWMB.provideOpacity turns into
            // (100 - 0) / 100 = 1.0.
            return TextUtils.isEmpty(opacityText) ? "0" : opacityText;
        }

        public void setOpacityText(String opacityText) {
            this.opacityText = opacityText;
        }

        public String getOpacityImg() {
            // Same "0" fallback for the image opacity. For example, a stored "30" yields 0.7 from
            // provideOpacity and 70 in imgCallBack.
            return TextUtils.isEmpty(opacityImg) ? "0" : opacityImg;
        }

        public void setOpacityImg(String opacityImg) {
            this.opacityImg = opacityImg;
        }
    }

    /**
     * Exam paper settings with the same fields as FileBookImagBean, but with a different opacity
     * fallback.
     */
    public static class ExamPaperBean {

        private boolean open;
        private String type;
        private String file;
        private String preType;
        private String opacityText;
        private String opacityImg;
        private String text;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPreType() {
            return preType;
        }

        public void setPreType(String preType) {
            this.preType = preType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOpacityText() {
            // Unlike the document settings, an empty exam text opacity falls back to "100". The
            // 100-minus formula used elsewhere turns that into 0.
            return TextUtils.isEmpty(opacityText) ? "100" :opacityText;
        }

        public void setOpacityText(String opacityText) {
            this.opacityText = opacityText;
        }

        public String getOpacityImg() {
            // Same "100" fallback for the exam image opacity.
            return TextUtils.isEmpty(opacityImg) ? "100" : opacityImg;
        }

        public void setOpacityImg(String opacityImg) {
            this.opacityImg = opacityImg;
        }
    }
}
