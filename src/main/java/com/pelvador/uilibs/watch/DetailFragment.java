/*
 * Shows one live item's details from the fragment arguments: title, description, time, publisher,
 * lecturers, collect toggle, rating and share button. newInstance packs the item and a status into
 * a Bundle, and onCreateView reads them back. onCreateView fills each view, using a non-empty
 * LightCache string over the built-in resource text where one exists. Collect state lives in
 * isCollect and collectId. A GET request sets that state first, and each click on the collect
 * button then sends a POST or DELETE. Scoring is wired up only when Constants.scoreArgs is
 * non-null. Its result arrives through ScoreController's callback or ScorePopwindow's submit
 * callback.
 */
package com.pelvador.uilibs.watch;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.BasePresenter;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.RequestController;
import com.pelvador.uilibs.PelvadorMessageInstance;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.uilibs.util.ExpendView;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.TimeUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.StaticRatingbar;
import com.alritec.commonlib.view.score.ScoreController;
import com.alritec.commonlib.view.score.ScorePopwindow;
import com.alritec.commonlib.view.score.ScoreResultBean;
import com.alritec.commonlib.view.share.Constants;

import java.text.DecimalFormat;

public class DetailFragment extends Fragment implements WatchContract.DetailView{


    /**
     * Description length limit in characters: longer text is cut when collapsed, and the expand
     * control is shown.
     */
    private final int OVER_SIZE=200;
    private PelvadorDetailInfo pelvadorDetailInfo;
    /**
     * Kept in step with the icon. collectId holds the server id returned for the collected item,
     * and the delete URL is built from it.
     */
    private boolean isCollect = false;
    private String collectId = null;
    private ScoreController scoreController;
    /**
     * Written by the ScoreController callback and read in the Runnable it posts to the UI thread.
     */
    boolean isScored=false;
    /**
     * The keys "liveInfo" and "type" must match those read in onCreateView, or the fragment falls
     * back to a null item and status 0.
     */
    public static DetailFragment newInstance(PelvadorDetailInfo pelvadorDetailInfo, int status) {
        DetailFragment fragment=new DetailFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("liveInfo", pelvadorDetailInfo);
        bundle.putInt("type", status);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A null root means the container's layout params are not applied to the inflated root
        // view.
        View view = inflater.inflate(R.layout.detail_fragment, null);
        Bundle bundle=getArguments();
        if (bundle!=null){
            pelvadorDetailInfo= (PelvadorDetailInfo) bundle.getSerializable("liveInfo");
        }
        // Status stays 0 when there are no arguments; only status 2 changes the title's prefix and
        // colour.
        int status=0;
        if (bundle!=null){
            status=bundle.getInt("type");
        }
        TextView titleText=view.findViewById(R.id.live_detail_title);
        RelativeLayout container_rl = view.findViewById(R.id.container_rl);
        container_rl.setLayoutDirection(GlobalConstants.sIsAr?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        // Each cached label replaces the layout's text only when it is non-empty; otherwise the
        // XML text stays.
        String infoTitle = LightCache.getInstance(getContext()).get("zxy.105070");
        if(!TextUtils.isEmpty(infoTitle)){
            TextView sTitle= view.findViewById(R.id.live_detail_desc_title);
            sTitle.setText(infoTitle);
        }
        String teacherTip = LightCache.getInstance(getContext()).get("zxy.186751");
        if(!TextUtils.isEmpty(teacherTip)){
            TextView tTip= view.findViewById(R.id.live_detail_teacher_tip);
            tTip.setText(teacherTip);
        }
        String organizerTip = LightCache.getInstance(getContext()).get("zxy.186752");
        if(!TextUtils.isEmpty(organizerTip)){
            TextView oTip= view.findViewById(R.id.live_detail_publish_tip);
            oTip.setText(organizerTip);
        }
        String prefix;
        if(TextUtils.isEmpty(LightCache.getInstance(getContext()).get("zxy.202809"))){
            prefix = getString(R.string.pelvador_finish_tip);
        }else{
            prefix = LightCache.getInstance(getContext()).get("zxy.202809");
        }
        // Example: status 2 and subject "Math" give prefix + "Math"; any other status gives just
        // "Math"; a null item gives an empty title.
        titleText.setText(pelvadorDetailInfo!=null?(status==2?prefix:"")+pelvadorDetailInfo.getSubject():"");
        if(status == 2){
            titleText.setTextColor(Color.parseColor("#999999"));
        }
        final TextView contentText=view.findViewById(R.id.live_detail_desc_content);
        // The description starts collapsed (true), so long text is shown truncated at first.
        contentText.setText(getContent(true,pelvadorDetailInfo!=null?pelvadorDetailInfo.getDesc():""));
        TextView timeText=view.findViewById(R.id.live_detail_time);
        String timeTips = LightCache.getInstance(getContext()).get("zxy.186753");
        if(!TextUtils.isEmpty(timeTips)){
            // With right-to-left on, the tip goes before the formatted start time, and otherwise
            // after it.
            timeText.setText((GlobalConstants.sIsAr?
                    timeTips+TimeUtils.transTimeToStrWithoutSecond(pelvadorDetailInfo.getStartTime()) :TimeUtils.transTimeToStrWithoutSecond(pelvadorDetailInfo.getStartTime())+timeTips));
        }else{
            // The "%" placeholder in the resource string is replaced by the formatted start time.
            timeText.setText(getString(R.string.live_publish_time).replace("%",pelvadorDetailInfo!=null? TimeUtils.transTimeToStrWithoutSecond(pelvadorDetailInfo.getStartTime()):""));
        }

        TextView publishText = view.findViewById(R.id.live_detail_publish);
        publishText.setText(getString(R.string.live_publish_name).replace("%",pelvadorDetailInfo!=null&&pelvadorDetailInfo.getReleaseOrg()!=null&&pelvadorDetailInfo.getReleaseOrg().getName()!=null?pelvadorDetailInfo.getReleaseOrg().getName():""));
        TextView teacherText = view.findViewById(R.id.live_detail_teacher);
        // Names come from lectureNameList, joined by commas.
        teacherText.setText(getString(R.string.live_leacture_name).replace("%",lectureNameList()));
        ExpendView expendView = view.findViewById(R.id.expend_view);
        expendView.setText(true);
        // The callback re-renders the description with the collapsed flag it receives, reusing
        // getContent's truncation rule.
        expendView.setExpendCallback((collapsed) -> contentText.setText(getContent(collapsed,pelvadorDetailInfo!=null?pelvadorDetailInfo.getDesc():"")));
        expendView.setVisibility(isContentOver(pelvadorDetailInfo!=null?pelvadorDetailInfo.getDesc():"")?View.VISIBLE:View.GONE);

        //收藏
        view.findViewById(R.id.detail_collect_btn).setOnClickListener(v -> {
            // The branch depends on the current state: collected items are deleted through
            // collectUrl + "/" + collectId, and the rest are posted.
            if (isCollect) {
                //取消收藏
                new RequestController().collectDeleteRequest(getActivity(), pelvadorDetailInfo.getCollectUrl().concat("/").concat(collectId)).subscribe(deleted -> {
                    // State and icon change only on a true result; a thrown error shows a toast
                    // and leaves the state unchanged.
                    if (deleted) {
                        isCollect = false;
                        collectId = null;
                        String collect_success=LightCache.getInstance(getActivity()).get("zxy.105230");
                        String collect_cancel = LightCache.getInstance(getActivity()).get("zxy.105208");
                        String text = isCollect ? (TextUtils.isEmpty(collect_success)?getString(R.string.pelvador_collect_suc):collect_success) : (TextUtils.isEmpty(collect_cancel)?getString(R.string.pelvador_uncollect_suc):collect_cancel);
                        ToastUtils.show(getActivity(), text);
                        ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
                    }
                }, throwable -> ToastUtils.show(getActivity(), getString(R.string.pelvador_action_error)));

            } else {
                //添加收藏
                new RequestController().collectPostRequest(getActivity(), pelvadorDetailInfo.getCollectUrl(), pelvadorDetailInfo.getId(), pelvadorDetailInfo.getSubject()).subscribe(collectBean -> {
                    // The post counts as a success only when the response carries a non-empty id,
                    // which is kept for a later delete.
                    if (collectBean != null && !TextUtils.isEmpty(collectBean.getId())) {
                        isCollect = true;
                        collectId = collectBean.getId();
                        String collect_success=LightCache.getInstance(getActivity()).get("zxy.105230");
                        String collect_cancel = LightCache.getInstance(getActivity()).get("zxy.105208");
                        String text = isCollect ? (TextUtils.isEmpty(collect_success)?getString(R.string.pelvador_collect_suc):collect_success): (TextUtils.isEmpty(collect_cancel)?getString(R.string.pelvador_uncollect_suc):collect_cancel);
                        ToastUtils.show(getActivity(), text);
                        ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
                    }
                }, throwable -> ToastUtils.show(getActivity(), getString(R.string.pelvador_action_error)));
            }
        });
        // The initial query by businessId decides the icon: a non-empty id means already
        // collected, and an error falls back to the uncollected icon.
        new RequestController().collectGetRequest(getActivity(), pelvadorDetailInfo.getCollectUrl().concat("?businessId=").concat(pelvadorDetailInfo.getId())).subscribe(id -> {
            isCollect = !TextUtils.isEmpty(id);
            collectId = id;
            ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
        }, throwable -> {
            isCollect = false;
            ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
        });
        // Without score arguments no controller is made, so the score label keeps its layout text
        // until a score is submitted.
        if (Constants.scoreArgs!=null){
            scoreController=new ScoreController(Constants.scoreArgs.toString(), getActivity(), new ScoreController.ScoreCallback() {
                @Override
                public void onScore(boolean isScored, ScoreResultBean scoreResultBean) {
                    DetailFragment.this.isScored=isScored;
                    // The callback can arrive after the fragment is detached or off the main
                    // thread, so it needs a live activity and posts the UI work.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)view.findViewById(R.id.score_tv_btn)).setText(getString(DetailFragment.this.isScored?R.string.pelvador_scored:R.string.pelvador_not_score));
                                // The cached labels override the resource labels only when both
                                // keys are non-empty.
                                if(!TextUtils.isEmpty(LightCache.getInstance(DetailFragment.this.getContext()).get("zxy.105125"))&&
                                        !TextUtils.isEmpty(LightCache.getInstance(DetailFragment.this.getContext()).get("zxy.103942"))) {
                                    ((TextView)view.findViewById(R.id.score_tv_btn)).setText(DetailFragment.this.isScored ? LightCache.getInstance(DetailFragment.this.getContext()).get("zxy.103942") : LightCache.getInstance(DetailFragment.this.getContext()).get("zxy.105125"));
                                }


                            }
                        });
                    }
                }
            });
            // Starts the check whose result comes back through onScore above.
            scoreController.checkScoreBusiness();
        }
        // The server average is shown first; a later submitted score replaces it.
        if(pelvadorDetailInfo !=null)
            setScore(view,pelvadorDetailInfo.getAvgScore());
        view.findViewById(R.id.score_tv_btn).setOnClickListener(v -> {
            // Taps do nothing without score arguments or while detached.
            if (Constants.scoreArgs == null||getActivity()==null) {
                return;
            }
            new ScorePopwindow(getActivity(), getActivity().getWindow().getDecorView(), Constants.scoreArgs.toString(), new ScorePopwindow.SubmitCalback() {

                @Override
                public void onSubmit(int score) {
                    // Posting to the button's view moves the label and rating update onto its UI
                    // thread.
                    v.post(() -> {
                        if(!TextUtils.isEmpty(LightCache.getInstance(getContext()).get("zxy.103942"))){
                            ((TextView)view.findViewById(R.id.score_tv_btn)).setText(LightCache.getInstance(getContext()).get("zxy.103942"));
                        }else{
                            ((TextView)view.findViewById(R.id.score_tv_btn)).setText(getString(R.string.pelvador_scored));
                        }
                        // The submitted score goes through the same tenths scale as the server
                        // average.
                        setScore(view,score);
                    });
                }
            });
        });

        view.findViewById(R.id.detail_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvadorMessageInstance.getInstance().showSharePop(getActivity());
            }
        });
        return view;
    }

    /**
     * Scores are stored in tenths. For example, 45 becomes 4.5, shown as "4.5"; 7 becomes "0.7".
     * The same value drives the rating bar.
     */
    private void setScore(View view, int avgScore) {
        DecimalFormat df=new DecimalFormat("##0.0");
        String score_str=df.format(avgScore/10f);
        ((TextView) view.findViewById(R.id.score_tv)).setText(score_str);
        ((StaticRatingbar)view.findViewById(R.id.detail_rating_bar)).setScore(avgScore/10f);
    }


    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns true only for text longer than OVER_SIZE: 201 characters is over, while exactly 200,
     * null or empty is not.
     */
    private boolean isContentOver(String sBase){
        if(TextUtils.isEmpty(sBase)){
            return false;
        }else{
            if(sBase.length()>OVER_SIZE){
                return true;
            }
            return false;
        }
    }
    /**
     * Empty content becomes "-". Collapsed text over 200 characters keeps its first 200 plus
     * "......". Every result gets two ideographic spaces (U+3000) as an indent.
     */
    private String getContent(boolean status,String content){
        if(TextUtils.isEmpty(content)){
            return "-";
        }
        if(content.length()>OVER_SIZE&&status){
            return "\u3000\u3000"+(content.substring(0,OVER_SIZE)+"......");
        }
        return "\u3000\u3000"+(content);
    }
    /**
     * Builds a comma-separated list, skipping empty names and dropping the trailing comma. For
     * example, "A", "", "B" gives "A,B,", then "A,B". A null item or lecturer list gives "".
     */
    private String lectureNameList(){
        String names = "";
        if(pelvadorDetailInfo!= null&& pelvadorDetailInfo.getLecturers()!=null){
            for (PelvadorDetailInfo.LecturersBean lecturersBean : pelvadorDetailInfo.getLecturers()) {
                if(!TextUtils.isEmpty(lecturersBean.getLecturerName())){
                    names = names+lecturersBean.getLecturerName()+',';
                }
            }
            if(names.contains(",")){
                names = names.substring(0,names.lastIndexOf(","));
            }
        }
        return names;
    }
}
