/*
 * Shows a live session's questions and their answers as a list in which every question group stays
 * expanded. Questions arrive from the presenter as ChatServer.ChatInfo messages. parseData merges
 * each one into arrayList, keeping one QuestionBean per question id and dropping answers whose id
 * is already stored. The adapter reads either the full list or myselfList, the user's own
 * questions, depending on the mySelf toggle, so every update refills myselfList before the adapter
 * is notified. A pull-to-refresh asks the presenter for the list on a pool thread and arms a
 * 10-second timeout, which the bulk update cancels. Server events 3, 4 and 34 enable or disable
 * the question input line and change its text.
 */
package com.pelvador.uilibs.chat;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelvador.IDView;
import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.PelvadorMessageInstance;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.uilibs.util.ExpendView;
import com.pelvador.uilibs.util.PelvadorUtil;
import com.pelvador.uilibs.util.emoji.EmojiUtils;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.TimeUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.view.pull.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionFragment extends Fragment implements ChatContract.ChatView, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String END_TAG = "endTag";
    /**
     * Number of answers a collapsed question shows: simpleanswers never grows past this, and a
     * question with more answers than this gets an expand control on its last child row.
     */
    private static int moreNum = 2;

    private ExpandableListView expandableListView;
    private CommentExpandAdapter commentExpandAdapter;
    /**
     * Every question received, placed by PelvadorUtil.insertListWithTimeTemp using the parsed
     * creation times.
     */
    private ArrayList<QuestionBean> arrayList = new ArrayList<>();
    /**
     * The user's own questions, rebuilt from arrayList by filterMySelfQuestion; the adapter reads
     * it while mySelf is true.
     */
    private ArrayList<QuestionBean> myselfList = new ArrayList<>();
    private PullToRefreshView pullToRefreshView;
    /**
     * Chooses the list the adapter reads, so flipping it must be followed by notifyDataSetChanged
     * and expandItem.
     */
    boolean mySelf = false;
    /**
     * Built in onActivityCreated; posted on each pull and removed when a list arrives or the view
     * is destroyed.
     */
    private Runnable timeoutRunnable;
    /**
     * One-shot flag so the first layout pass that gives the pull view a width starts exactly one
     * automatic refresh.
     */
    private boolean isNeedRefresh = true;
    private ChatContract.ChatPresenter mPresenter;

    @Override
    public void onGlobalLayout() {
        // Passes with zero width do nothing. For example, pass one with width 0 is skipped, pass
        // two with width 480 refreshes and clears the flag, and pass three removes this listener.
        if (pullToRefreshView != null && pullToRefreshView.getWidth() > 0 && isNeedRefresh) {
            isNeedRefresh = false;
            refreshPullView();
        } else if (!isNeedRefresh) {
            if (pullToRefreshView != null) {
                pullToRefreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * The type goes under "state" and the detail info under "liveinfo"; onActivityCreated reads
     * both keys back.
     */
    public static QuestionFragment newInstance(PelvadorDetailInfo liveInfo, int type, boolean needsign) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", type);
        bundle.putSerializable("liveinfo", liveInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the input line's layout text is replaced only when the cache
        // holds a non-empty string for this key.
        View view = inflater.inflate(R.layout.watch_question_layout, null);
        String defaultContent = LightCache.getInstance(getContext()).get("zxy.105192");
        if (!TextUtils.isEmpty(defaultContent)) {
            //初始化文字
            ((TextView) view.findViewById(R.id.text_chat_content)).setText(defaultContent);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        pullToRefreshView = getView().findViewById(R.id.q_pull_to_refresh);
        // Stops the spinner and shows the cached failure text, falling back to
        // R.string.get_chat_error when the cache has none.
        timeoutRunnable = () -> {
            pullToRefreshView.setRefreshing(false);
            String import_fail = LightCache.getInstance(getContext()).get("zxy.202807");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(import_fail) ? getString(R.string.get_chat_error) : import_fail, getContext());

        };
        pullToRefreshView.setOnRefreshListener(() -> {
            if (mPresenter != null) {
                // getAnswerList runs on a ZXYThreadPools thread, off the main thread. Its result
                // comes back through notifyDataChangedQe(int, List), which cancels the timeout.
                ZXYThreadPools.getInstance().submit(() -> {
                    mPresenter.getAnswerList();
                });
            }
            // Posted on every pull, even without a presenter. If no list arrives within 10000 ms,
            // the spinner stops and the error toast appears.
            pullToRefreshView.postDelayed(timeoutRunnable, 10000);
        });
        // This listener drives the one automatic refresh made when the screen first lays out.
        pullToRefreshView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        expandableListView = getView().findViewById(R.id.lv_chat);
        commentExpandAdapter = new CommentExpandAdapter(expandableListView, getContext());
        expandableListView.setAdapter(commentExpandAdapter);
        // The lists are empty at this point, so this expands nothing; later updates call
        // expandItem again.
        expandItem();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        // Returning true consumes the click, so tapping a question never collapses it and answers
        // stay visible.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        getView().findViewById(R.id.text_chat_content).setOnClickListener(view -> {
            if (mPresenter != null) {
                mPresenter.showChatView(false, null, 0);
            }
        });
        getView().findViewById(R.id.hands_up).setOnClickListener(view -> {
            mPresenter.handUp();
        });

        getView().findViewById(R.id.visibler_myself).setOnClickListener(view -> {
            // Turning self mode on refills myselfList first so the adapter reads current data.
            // Turning it off needs no refill because arrayList is always current.
            mySelf = !mySelf;
            if (mySelf) {
                filterMySelfQuestion();
            }
            ((ImageView) view).setImageResource(mySelf ? R.mipmap.icon_visibler_myself_all : R.mipmap.live_chat_myself);
            commentExpandAdapter.notifyDataSetChanged();
            expandItem();
            if (!mySelf) {
                pullToRefreshView.postDelayed(() -> {
                    // The 200 ms delay lets the list lay out the larger data set before scroll
                    // computes a flat position from the group child counts.
                    scroll(expandableListView, commentExpandAdapter, commentExpandAdapter.getGroupCount() - 1, 0);
                }, 200);
            }
        });
        // State stays 0 without arguments, and becomes -1 when arguments exist but lack "state".
        int state = 0;
        if (getArguments() != null) {
            state = getArguments().getInt("state", -1);
        }
        PelvadorDetailInfo liveInfo = (PelvadorDetailInfo) getArguments().getSerializable("liveinfo");

        // The hand-up button is hidden when state is 2 or the extended info's live mode is 1 or 2;
        // a missing info object or extended info keeps it visible.
        if (state == 2 || (liveInfo != null && liveInfo.getPelvadorExtendInfo() != null && (liveInfo.getPelvadorExtendInfo().getLiveMode() == 2 || liveInfo.getPelvadorExtendInfo().getLiveMode() == 1))) {
            //隐藏【举手】按钮
            getView().findViewById(R.id.hands_up).setVisibility(View.GONE);
        }
        getView().findViewById(R.id.share_btn).setOnClickListener(view -> {
            PelvadorMessageInstance.getInstance().showSharePop(getActivity());
        });
    }

    @Override
    public void onDestroyView() {
        // A pending timeout must not run once the screen is gone: it needs the fragment's context.
        if (pullToRefreshView != null) {
            pullToRefreshView.removeCallbacks(timeoutRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Keeps the questions whose joinId equals PelvadorUtil.joinId. It must run after every change to
     * arrayList, since self mode shows only this copy.
     */
    private void filterMySelfQuestion() {
        myselfList.clear();
        for (QuestionBean bean : arrayList) {
            Log.e("filterMySelfQuestion", "(QuestionFragment.java:437) --->" + bean.toString());
            // The question's join id is the receiver of equals, so it must be non-null; a null
            // PelvadorUtil.joinId just matches nothing.
            if (bean.joinId.equals(PelvadorUtil.joinId)) {
                myselfList.add(bean);
            }
        }
    }

    /**
     * New groups start collapsed, so every notifyDataSetChanged in this class is followed by this
     * call. scroll's position arithmetic assumes all groups are expanded.
     */
    private void expandItem() {
        for (int i = 0; i < commentExpandAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Plain chat callbacks of ChatContract.ChatView have no effect in this question view.
     */
    @Override
    public void clearChatData() {

    }

    @Override
    public void notifyDataChangedChat(int position, List<MessageChatData> data) {
    }

    @Override
    public void notifyDataChangedChat(MessageChatData data) {

    }


    @Override
    public void pushStart() {
    }

    @Override
    public void notifyDataChangedQe(ChatServer.ChatInfo message) {
        // A single live message: merge, refilter, redraw and re-expand, with no scrolling and no
        // change to the refresh state.
        parseData(message);
        filterMySelfQuestion();
        commentExpandAdapter.notifyDataSetChanged();
        expandItem();
    }

    @Override
    public void notifyDataChangedQe(int position, List<ChatServer.ChatInfo> data) {
        // The spinner stops and the timeout is removed before merging, so a successful load is
        // never followed by the failure toast.
        pullToRefreshView.setRefreshing(false);
        pullToRefreshView.removeCallbacks(timeoutRunnable);
        // Messages already present are merged again by id, so a repeated load adds no duplicate
        // questions or answers.
        for (ChatServer.ChatInfo info : data) {
            parseData(info);
        }
        filterMySelfQuestion();
        commentExpandAdapter.notifyDataSetChanged();
        expandItem();
        // After 500 ms the list jumps to the last index of arrayList, once the expanded rows have
        // been laid out.
        expandableListView.postDelayed(() -> {
            scroll(expandableListView, commentExpandAdapter, arrayList.size() - 1, 0);
        }, 500);
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performSend(String content, int width) {
        // The content is trimmed before the presenter sends it as a question.
        mPresenter.sendQuestion(content.trim());
    }

    @Override
    public void notifyMsg(MessageServer.MsgInfo msg, WebinarInfo webinar) {
        if (getActivity() == null) return;
        // Events 3 and 34 with a non-zero status disable and center the input line and show ban
        // text. Events 4 and 34 with status 0 enable it, align it to the start and show the open
        // text. Cached strings take priority over the string resources, and other events are
        // ignored.
        switch (msg.event) {
            case 3:
                //聊天禁言模式
                getActivity().findViewById(R.id.text_chat_content).setEnabled(false);
                // These views are looked up through the activity, not this fragment's view.
                getActivity().findViewById(R.id.text_chat_content).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                String banAllContent = LightCache.getInstance(getContext()).get("zxy.104031");
                ((TextView) getActivity().findViewById(R.id.text_chat_content)).setText(TextUtils.isEmpty(banAllContent) ? getText(R.string.live_ban_single) : banAllContent);
                break;
            case 4:
                //聊天开启
                getActivity().findViewById(R.id.text_chat_content).setEnabled(true);
                getActivity().findViewById(R.id.text_chat_content).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                String openContent = LightCache.getInstance(getContext()).get("zxy.105192");
                ((TextView) getActivity().findViewById(R.id.text_chat_content)).setText(TextUtils.isEmpty(openContent) ? getText(R.string.live_notban_single) : openContent);
                break;
            case 34:
                if (msg.status == 0) {
                    String allContent = LightCache.getInstance(getContext()).get("zxy.105192");
                    //聊天开启
                    ((TextView) getActivity().findViewById(R.id.text_chat_content)).setText(TextUtils.isEmpty(allContent) ? getText(R.string.live_notban_single) : allContent);
                    getActivity().findViewById(R.id.text_chat_content).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    getActivity().findViewById(R.id.text_chat_content).setEnabled(true);
                } else {
                    String banAllContex = LightCache.getInstance(getContext()).get("zxy.104030");
                    //聊天禁言模式
                    ((TextView) getActivity().findViewById(R.id.text_chat_content)).setText(TextUtils.isEmpty(banAllContex) ? getText(R.string.live_notban_all) : banAllContex);
                    getActivity().findViewById(R.id.text_chat_content).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    getActivity().findViewById(R.id.text_chat_content).setEnabled(false);
                }
                break;

        }
    }

    @Override
    public void showSignIn(String chatId, int signInId) {
    }

    /**
     * Safe to call before onActivityCreated, when the pull view is still null; the call is then
     * skipped.
     */
    public void refreshPullView() {
        if (pullToRefreshView != null)
            pullToRefreshView.refreshView();
    }

    @Override
    public void handUpCallBack(boolean isPublish) {
        // Skipped when the view is gone; the icon shows the cancel image while isPublish is true.
        if (getView() != null)
            ((ImageView) getView().findViewById(R.id.hands_up)).setImageResource(isPublish ? R.mipmap.live_icon_cancel_publish : R.mipmap.live_icon_publish);
    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        this.mPresenter = presenter;

    }


    /**
     * Holds no copy of the data: each call reads the fragment's lists through mySelf, and
     * commentBeanList is only a scratch reference reset at the start of each method.
     */
    public class CommentExpandAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<QuestionBean> commentBeanList;
        private ExpandableListView expandableListView;

        public CommentExpandAdapter(ExpandableListView expandableListView, Context context) {
            this.context = context;
            this.expandableListView = expandableListView;
        }

        @Override
        public int getGroupCount() {
            ArrayList<QuestionBean> list = mySelf ? myselfList : arrayList;
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expanded questions report all answers and collapsed ones report simpleanswers. For
            // example, 5 answers give 2 children collapsed and 5 expanded, and a position past the
            // list end gives 0.
            commentBeanList = mySelf ? myselfList : arrayList;
            if (groupPosition < commentBeanList.size()) {
                if (commentBeanList.get(groupPosition).moreAnswer) {
                    return commentBeanList.get(groupPosition).getAnswers().size();
                } else {
                    return commentBeanList.get(groupPosition).getSimpleanswers().size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public QuestionBean getGroup(int groupPosition) {
            ArrayList<QuestionBean> list = mySelf ? myselfList : arrayList;
            return list.get(groupPosition);
        }

        @Override
        public Answer getChild(int groupPosition, int childPosition) {
            commentBeanList = mySelf ? myselfList : arrayList;
            if (commentBeanList.get(groupPosition).moreAnswer) {
                return commentBeanList.get(groupPosition).getAnswers().get(childPosition);
            } else {
                return commentBeanList.get(groupPosition).getSimpleanswers().get(childPosition);
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids pack the positions: group 3, child 4 gives 34. hasStableIds returns false,
            // so the list does not rely on them.
            return groupPosition * 10L + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            commentBeanList = mySelf ? myselfList : arrayList;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. The holder is
                // attached with setTag so reused rows skip the lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.watch_question_group_item, null, false);
                QAViewHolder holder = new QAViewHolder();
                holder.avator = convertView.findViewById(R.id.question_owner_avator);
                holder.content = convertView.findViewById(R.id.question_content);
                holder.owner = convertView.findViewById(R.id.question_owner);
                holder.time = convertView.findViewById(R.id.question_time);
                convertView.setTag(holder);
            }
            String content_ask = LightCache.getInstance(context).get("zxy.105133");
            if (!TextUtils.isEmpty(content_ask)) {
                ((TextView) convertView.findViewById(R.id.question_type)).setText(content_ask);
            }
            // The layout direction is set on every bind because recycled rows may have been bound
            // before GlobalConstants.sIsAr changed.
            convertView.setLayoutDirection(GlobalConstants.sIsAr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            QAViewHolder holder = (QAViewHolder) convertView.getTag();
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_chat_avator)
                    .transform(new CircleCrop());
            // An empty avatar loads the placeholder resource; otherwise the URL is loaded with the
            // same placeholder and cropped to a circle.
            Glide.with(context).load(TextUtils.isEmpty(commentBeanList.get(groupPosition).getAvator()) ? R.mipmap.live_chat_avator : commentBeanList.get(groupPosition).getAvator()).apply(options).into(holder.avator);
            holder.owner.setText(commentBeanList.get(groupPosition).getOwner());
            // Four U+3000 ideographic spaces go in front of the text before emoji conversion, so
            // the gap becomes part of the spannable content.
            String questionCnt = "　　　　".concat(commentBeanList.get(groupPosition).getContent());
            CharSequence content = EmojiUtils.getEmojiText(context, questionCnt);
            holder.content.setText(content, TextView.BufferType.SPANNABLE);
            // The stored time string is parsed to a long and then shown as hour and minute only.
            String time = TimeUtils.transTimeOnlyHourAndMinute(TimeUtils.transTime2Long(commentBeanList.get(groupPosition).getTime()));
            holder.time.setText(time);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            commentBeanList = mySelf ? myselfList : arrayList;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.watch_question_child_item, null, false);
                ASViewHolder holder = new ASViewHolder();
                holder.owner = convertView.findViewById(R.id.child_owner);
                holder.content = convertView.findViewById(R.id.child_content);
                holder.time = convertView.findViewById(R.id.answer_time);
                holder.roleType = convertView.findViewById(R.id.question_answer_type);
                convertView.setTag(holder);
            }
            String question_detail = LightCache.getInstance(context).get("zxy.105182");
            if (!TextUtils.isEmpty(question_detail)) {
                ((TextView) convertView.findViewById(R.id.question_answer_tag)).setText(question_detail);
            }

            // Recycled rows may still carry the expand control or the 20 dp margin from being a
            // last child, so both are reset before the position-based styling below.
            convertView.findViewById(R.id.expend_tv).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.answer_bg).getLayoutParams()).bottomMargin = 0;
            if (isLastChild) {
                convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_last_bg);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.answer_bg).getLayoutParams()).bottomMargin = DisplayUtils.dip2px(context, 20);
                // This uses the full answer count, not the shown count. With 3 answers and moreNum
                // 2, the collapsed second child is last, so the control appears and its text
                // reflects that more answers can be shown.
                if (commentBeanList.get(groupPosition).getAnswers().size() > moreNum) {
                    convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_middle_bg);
                    convertView.findViewById(R.id.expend_tv).setVisibility(View.VISIBLE);
                    ((ExpendView) convertView.findViewById(R.id.expend_tv)).setText(!commentBeanList.get(groupPosition).moreAnswer);
                    convertView.findViewById(R.id.expend_tv).setBackgroundResource(R.drawable.question_expend_bg);
                    View childView = convertView;
                    ((ExpendView) convertView.findViewById(R.id.expend_tv)).setExpendCallback(expend -> {
                        // Tapping the control flips the question between all answers and the short
                        // list, redraws, and 200 ms later scrolls back to this question's first
                        // child row.
                        commentBeanList.get(groupPosition).setMoreAnswer(!commentBeanList.get(groupPosition).moreAnswer);
                        notifyDataSetChanged();
                        childView.postDelayed(() -> {
                            scroll(expandableListView, this, groupPosition, 0);
                        }, 200);
                    });
                }
            } else if (childPosition == 0) {
                // A first child that is not also the last gets the top background, and rows
                // between get the middle one.
                convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_first_bg);
            } else {
                convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_middle_bg);
            }
            ASViewHolder holder = (ASViewHolder) convertView.getTag();
            // Three ideographic spaces are put in front of the answer text. getChild picks from
            // answers or simpleanswers just as getChildrenCount does, so the positions agree.
            String answer = "　　　".concat(getChild(groupPosition, childPosition).getContent());
            holder.content.setText(answer);
            holder.owner.setText(getChild(groupPosition, childPosition).getOwner());
            String time = TimeUtils.transTimeOnlyHourAndMinute(TimeUtils.transTime2Long(getChild(groupPosition, childPosition).getTime()));
            holder.time.setText(time);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    //按前面各分组及其子项数量计算目标位置并滚动
    public static void scroll(ExpandableListView expendlistview, CommentExpandAdapter commentExpandAdapter, int groupPosition, int childPostion) {
        // Each earlier group adds one header row plus its child count, and one more row is added
        // at the end. For example, groups with 2 and 3 children and groupPosition 2, child 0 give
        // 3 + 4 + 1 = 8 for setSelection. The counts are right only while every group is expanded.
        int step = 0;
        for (int i = 0; i < groupPosition; i++) {
            step++;
            step += commentExpandAdapter.getChildrenCount(i);
        }
        step++;
        expendlistview.setSelection(step + childPostion);
    }


    private void parseData(ChatServer.ChatInfo message) {
        ChatServer.ChatInfo.QuestionData content = message.questionData;
        // Questions are matched by id, so a repeated message finds the stored bean and only its
        // answer is considered.
        List<QuestionBean> collection = Collections.synchronizedList(arrayList);
        QuestionBean questionBean = null;
        for (QuestionBean item : collection) {
            if (item.getId().equals(content.id)) {
                questionBean = item;
                break;
            }
        }
        if (questionBean == null) {
            questionBean = new QuestionBean();
            questionBean.setId(content.id);
            questionBean.setAvator(content.avatar);
            questionBean.setContent(content.content);
            questionBean.setOwner(content.nick_name);
            questionBean.setTime(content.created_time);
            questionBean.setJoinId(content.join_id);
            // A new question is placed by comparing parsed creation times with ot > nt; answers
            // use the opposite test.
            PelvadorUtil.insertListWithTimeTemp(arrayList, questionBean, (o1, o2) -> {
                long ot = PelvadorUtil.transTimeStr2long(o1.getTime());
                long nt = PelvadorUtil.transTimeStr2long(o2.getTime());
                return ot > nt;
            });
        }
        if (content.answer != null) {
            // An answer is merged only when both its content and nick name are non-empty; a
            // question without one is still added.
            if (!TextUtils.isEmpty(content.answer.content) && !TextUtils.isEmpty(content.answer.nick_name)) {
                judgeAnswer(questionBean, message);
            }
        }
    }

    /**
     * Adds the message's answer to the question unless an answer with the same id is already
     * there; the id test assumes stored answers have non-null ids.
     */
    private void judgeAnswer(QuestionBean questionBean, ChatServer.ChatInfo message) {
        ChatServer.ChatInfo.QuestionData answer = message.questionData.answer;
        boolean exists = false;
        for (Answer item : questionBean.getAnswers()) {
            if (item.getId().equals(answer.id)) {
                exists = true;
                break;
            }
        }
        if (!exists && answer != null) {
            Answer newAnswer = new Answer();
            newAnswer.setId(answer.id);
            newAnswer.setContent(answer.content);
            newAnswer.setOwner(answer.nick_name);
            newAnswer.setRole(answer.roleName);
            newAnswer.setTime(answer.created_time);
            // All answers are placed by time with the ot < nt test, the reverse of the question
            // ordering.
            PelvadorUtil.insertListWithTimeTemp(questionBean.getAnswers(), newAnswer, (o1, o2) -> {
                long ot = PelvadorUtil.transTimeStr2long(o1.getTime());
                long nt = PelvadorUtil.transTimeStr2long(o2.getTime());
                return ot < nt;
            });
            // The short list takes only the first moreNum answers to arrive, newest first: A, B
            // and C arriving give [A], then [B, A], and C is not added.
            if (questionBean.simpleanswers.size() < moreNum)
                questionBean.simpleanswers.add(0, newAnswer);
        }
    }

    /**
     * Plain holder for one answer, built by judgeAnswer from the message's answer fields.
     */
    private static class Answer {
        private String owner;
        private String role;
        private String content;
        private String id;
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * One question with two answer lists: answers holds every answer, and simpleanswers holds the
     * first moreNum to arrive. moreAnswer tells the adapter which of the two to show.
     */
    private static class QuestionBean {
        private String id;
        private String avator;
        private String content;
        private String owner;
        private String time;
        private String joinId;
        List<Answer> answers = new ArrayList<>();
        List<Answer> simpleanswers = new ArrayList<>();
        private boolean moreAnswer;

        public String getJoinId() {
            return joinId;
        }

        public void setJoinId(String joinId) {
            this.joinId = joinId;
        }

        public boolean isMoreAnswer() {
            return moreAnswer;
        }

        public void setMoreAnswer(boolean moreAnswer) {
            this.moreAnswer = moreAnswer;
        }

        public List<Answer> getSimpleanswers() {
            return simpleanswers;
        }

        public void setSimpleanswers(List<Answer> simpleanswers) {
            this.simpleanswers = simpleanswers;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {

            this.time = time;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<Answer> answers) {
            this.answers = answers;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }
    }

    /**
     * View lookups for a question row, kept on the row through setTag so recycled rows skip
     * findViewById.
     */
    private static class QAViewHolder {
        ImageView avator;
        TextView owner;
        TextView content;
        TextView time;
    }

    /**
     * View lookups for an answer row, reused the same way through setTag.
     */
    private static class ASViewHolder {
        TextView owner;
        TextView content;
        IDView roleType;
        TextView time;
    }

}
