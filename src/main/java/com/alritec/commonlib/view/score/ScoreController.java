/*
 * Fetches and submits a user's score for one business item described by a JSON config. The
 * constructor parses that JSON into a ScoreBusiBean, whose URLs, id and type drive every request.
 * checkScoreBusiness GETs the existing score and passes the parsed result to the ScoreCallback.
 * postScoreBusiness rejects a zero score and ignores overlapping submits through the isPosting
 * flag. It then PUTs for type 0 or form-POSTs for types 1 and 2. On success it re-runs the check,
 * reports the average through AvgScoreCallback, closes the popup through CancelPopCallback and
 * shows a toast; both optional callbacks must be set before posting to be invoked.
 */
package com.alritec.commonlib.view.score;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritec.commonlib.R;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class ScoreController {
    //评分的业务
    private final ScoreBusiBean scoreBusiBean;
    private final Context context;
    private final ScoreCallback scoreCallback;
    private AvgScoreCallback avgScoreCallback;
    private CancelPopCallback cancelPopCallback;

    /**
     * True from the start of a submit until its success or failure callback runs; any
     * postScoreBusiness call in between returns without sending.
     */
    private boolean isPosting = false;
    /**
     * Used for the config and the GET result; submit responses are parsed with the shared
     * GsonInstance instead.
     */
    private final Gson gson = new Gson();

    /**
     * busiJson must describe a ScoreBusiBean, since every request reads its URLs, id and type.
     */
    public ScoreController(String busiJson, Context context, ScoreCallback scoreCallback) {
        scoreBusiBean = gson.fromJson(busiJson, ScoreBusiBean.class);
        this.context = context;
        this.scoreCallback = scoreCallback;
    }

    /**
     * Optional; a null value is checked at each call site and simply skipped.
     */
    public void setAvgScoreCallback(AvgScoreCallback avgScoreCallback) {
        this.avgScoreCallback = avgScoreCallback;
    }

    public void setCancelPopCallback(CancelPopCallback cancelPopCallback) {
        this.cancelPopCallback = cancelPopCallback;
    }

    public void checkScoreBusiness() {
        // The id is appended as a path segment, so a base of ".../score" and an id of "42" request
        // ".../score/42".
        HttpUtils.getInsatance(context).getRequest(scoreBusiBean.getGetScoreUrl() + "/" + scoreBusiBean.getId(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                try {
                    String body = response.body().string();
                    ScoreResultBean scoreResultBean = gson.fromJson(body, ScoreResultBean.class);
                    // Any non-null parse counts as already scored; the bean's contents are not
                    // inspected here.
                    if (scoreResultBean != null) {
                        scoreCallback.onScore(true, scoreResultBean);
                    } else {
                        scoreCallback.onScore(false, scoreResultBean);
                    }
                } catch (Exception e) {
                    // A parse failure or an exception thrown by onScore is only printed, so the
                    // callback may never be told anything.
                    e.printStackTrace();
                }

            }

            // Failures are ignored and no callback fires, so a listener waiting on onScore hears
            // nothing.
            @Override
            public void failedCallback(String error) {

            }
        });
    }

    public void postScoreBusiness(int score) {
        // Zero means no rating was chosen: a cached prompt, or the string resource when none is
        // cached, is shown, nothing is sent and isPosting is left untouched.
        if (score == 0) {
            String chooseTip = LightCache.getInstance(context).get("zxy.105041");
            ToastUtils.show(context, TextUtils.isEmpty(chooseTip) ? ResourceUtils.getString(context, R.string.score_please_choose_score) : chooseTip);
            return;
        }

        if (isPosting) {
            return;
        }
        isPosting = true;
        //课程
        if (scoreBusiBean.getType() == 0) {
            // For a course the id and score go in the PUT body as strings, and the id is also the
            // last path segment.
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("id", scoreBusiBean.getId());
            dataMap.put("score", score + "");
            HttpUtils.getInsatance(context).putRequest(scoreBusiBean.getPostScoreUrl() + "/" + scoreBusiBean.getId(), dataMap, new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    // The flag is cleared first so a later submit is possible, and the re-check
                    // lets the ScoreCallback see the newly stored score.
                    isPosting = false;
                    checkScoreBusiness();
                    String body = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(body, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        // An unparsable or empty body yields null, which reports an average of 0.
                        avgScoreCallback.callback(submitScoreBean == null ? 0 : submitScoreBean.getAvgScore());
                    }

                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }

                    // Cached text overrides the built-in success message when present.
                    String tip = LightCache.getInstance(context).get("zxy.105198");
                    ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? ResourceUtils.getString(context, R.string.score_score_suc) : tip, context);
                }

                @Override
                public void failedCallback(String error) {
                    // On failure the average callback is not called; the popup is still closed and
                    // a failure toast shown.
                    isPosting = false;

                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }

                    String tip = LightCache.getInstance(context).get("zxy.186749");
                    ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? ResourceUtils.getString(context, R.string.score_score_failed) : tip, context);
                }
            });
        }

        //评论或者直播业务 有单独评分
        if (scoreBusiBean.getType() == 1 || scoreBusiBean.getType() == 2) {
            // Types 1 and 2 send businessId, score and businessType as form fields to the post URL
            // without an id suffix.
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("businessId", scoreBusiBean.getId());
            dataMap.put("score", score + "");
            dataMap.put("businessType", scoreBusiBean.getBusinessType() + "");
            HttpUtils.getInsatance(context).simplePostRequest(scoreBusiBean.getPostScoreUrl(), dataMap, new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    isPosting = false;
                    checkScoreBusiness();
                    String body = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(body, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        avgScoreCallback.callback(submitScoreBean == null ? 0 : submitScoreBean.getAvgScore());
                    }

                    // Here an exception from closing the popup is printed, and the success toast
                    // still shows.
                    try {
                        if (cancelPopCallback != null) {
                            cancelPopCallback.cancelPop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String tip = LightCache.getInstance(context).get("zxy.105198");
                    ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? ResourceUtils.getString(context, R.string.score_score_suc) : tip, context);

                }

                @Override
                public void failedCallback(String error) {
                    isPosting = false;

                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }

                    String tip = LightCache.getInstance(context).get("zxy.186749");
                    ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? ResourceUtils.getString(context, R.string.score_score_failed) : tip, context);
                }
            });
        }
    }


    /**
     * Receives true with the parsed bean when the GET returns a parsable body.
     */
    public interface ScoreCallback {
        void onScore(boolean isScored, ScoreResultBean scoreResultBean);
    }

    /**
     * Receives the average score from the submit response, or 0 when it cannot be parsed.
     */
    public interface AvgScoreCallback {
        void callback(int score);
    }

    public interface CancelPopCallback {
        void cancelPop();
    }
}
