// Stand-in for the choosephotos photo picker library: lists the pictures in the device's camera and
// pictures folders (newest first), lets the user tick any number, and 完成 returns them as RESULT_OK
// with the parcelable list extra "fileNames" of Item. Back returns RESULT_CANCELED.

package com.photo.choosephotos.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAlbumActivity extends Activity {

	private final List<File> photos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择图片");
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

		List<String> names = new ArrayList<String>();
		for (File photo : photos) {
			names.add(photo.getName());
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		TextView empty = new TextView(this);
		empty.setText("没有图片");
		list.setEmptyView(empty);

		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(v -> {
			ArrayList<Item> chosen = new ArrayList<Item>();
			SparseBooleanArray checked = list.getCheckedItemPositions();
			for (int i = 0; i < photos.size(); i++) {
				if (checked.get(i)) {
					chosen.add(new Item(photos.get(i).getAbsolutePath()));
				}
			}
			setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
			finish();
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(done);
		layout.addView(empty);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private void findPhotos(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPhotos(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(file);
			}
		}
	}
}
