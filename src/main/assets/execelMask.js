/* Watermark over a local document page. LocalWebViewActivity fills in the type ("1" image URL, "2" text),
   the image URL or text, and the opacity, then runs it as a javascript: URL, where line breaks are dropped:
   so block comments only, and every statement ends with a semicolon. */
(function () {
    var type = "EXECUEL_WATER_MASK_TYPE";
    var content = "WATER_MASK_TEXT";
    var opacity = WATER_MASK_OPACITY;
    var id = "zxy_execel_water_mask";
    var old = document.getElementById(id);
    if (old) {
        old.parentNode.removeChild(old);
    }
    var image = content;
    if (type === "2") {
        var font = "16px sans-serif";
        var canvas = document.createElement("canvas");
        var context = canvas.getContext("2d");
        context.font = font;
        var width = Math.ceil(context.measureText(content).width);
        canvas.width = width + 80;
        canvas.height = Math.ceil(width / 2) + 80;
        context = canvas.getContext("2d");
        context.font = font;
        context.fillStyle = "#999999";
        context.textAlign = "center";
        context.textBaseline = "middle";
        context.translate(canvas.width / 2, canvas.height / 2);
        context.rotate(-Math.PI / 6);
        context.fillText(content, 0, 0);
        image = canvas.toDataURL("image/png");
    }
    var mask = document.createElement("div");
    mask.id = id;
    mask.style.position = "fixed";
    mask.style.left = "0";
    mask.style.top = "0";
    mask.style.right = "0";
    mask.style.bottom = "0";
    mask.style.zIndex = "2147483647";
    mask.style.pointerEvents = "none";
    mask.style.backgroundImage = "url(\"" + image + "\")";
    mask.style.backgroundRepeat = "repeat";
    mask.style.opacity = String(opacity);
    (document.body || document.documentElement).appendChild(mask);
})();
