// Stand-in for an MP3 voice recorder (the microphone, a device). There is no microphone here:
// startRecording creates the recording file where the callers look for it
// (<external storage>/AudioRecorder/jyb_recorder.mp3) and stopRecording closes it, holding no sound.

package com.buihha.audiorecorder;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

	private FileOutputStream out;

	public void startRecording() throws IOException {
		if (out != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		dir.mkdirs();
		out = new FileOutputStream(new File(dir, "jyb_recorder.mp3"));
	}

	public void stopRecording() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}
}
