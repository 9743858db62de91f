package com.norteren.dadedynasty.findfragment;

import androidx.fragment.app.Fragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Base of the find tabs, whose list rows play videos inline: a tab that is swiped away stops
 * every playing video.
 */
public class BaseVideoFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
