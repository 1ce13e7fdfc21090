package com.cyvolio.recorder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alritec.commonlib.utils.DisplayUtils;

/**
 * Plays the recording in a loop, with redo (record again) and confirm (return it) buttons.
 */
public class PreviewFragment extends Fragment {

    private static final String ARG_RESULT = "arg_result";

    private VideoView videoView;

    public static PreviewFragment newInstance(RecorderResult result) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_RESULT, result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecorderResult result = (RecorderResult) requireArguments().getSerializable(ARG_RESULT);
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(requireContext());
        videoView.setVideoPath(result.getFilepath());
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView redo = button(android.R.drawable.ic_menu_revert);
        redo.setOnClickListener(v -> ((Recorder) requireActivity()).showCamera());
        root.addView(redo, buttonParams(Gravity.BOTTOM | Gravity.START));

        ImageView confirm = button(android.R.drawable.ic_menu_send);
        confirm.setOnClickListener(v -> ((Recorder) requireActivity()).finishWithResult(result));
        root.addView(confirm, buttonParams(Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
    }

    private ImageView button(int drawable) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setImageResource(drawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    private FrameLayout.LayoutParams buttonParams(int gravity) {
        int size = DisplayUtils.dip2px(requireContext(), 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
        int margin = DisplayUtils.dip2px(requireContext(), 40);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
