/*
 * Remembers one playing video view so that stop() can pause it, and does nothing when none is set.
 */
package com.mellazo.oldtree.logic.manager;

import com.framework.library.media.view.VideoPlayView;

public class VideoPlayManager {

	private VideoPlayView playingVideo;
	
	public void setPlayingVideo(VideoPlayView playingVideo){
		this.playingVideo = playingVideo;
	}
	
	public void stop(){
		if(playingVideo != null){
			playingVideo.pause();
		}
	}
}
