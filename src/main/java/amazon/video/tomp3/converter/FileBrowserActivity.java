/*
 * Lists a folder named by an intent extra and lets the user walk up and down folders until a file,
 * or with the directory action the current folder, is chosen. Each show call resets dir, which
 * onListItemClick reads, and rebuilds the list; the choice goes back to the caller as a path extra
 * with RESULT_OK.
 */
package amazon.video.tomp3.converter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chooses a file (SELECT_FILE_ACTION) or a folder (SELECT_DIRECTORY_ACTION), starting in the folder given. */
public class FileBrowserActivity extends ListActivity {

	private static final String UP = "..";
	private static final String THIS_FOLDER = "[ Choose this folder ]";
	private File dir;
	private boolean selectDirectory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectDirectory = "ua.com.vassiliev.androidfilebrowser.SELECT_DIRECTORY_ACTION".equals(getIntent().getAction());
		// The path extra must be set, since new File throws on a null path.
		show(new File(getIntent().getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPath")));
	}

	private void show(File folder) {
		dir = folder;
		setTitle(dir.getPath());
		List<String> names = new ArrayList<String>();
		// The ".." entry appears only when the folder has a parent, so the root lists none.
		if (dir.getParentFile() != null)
			names.add(UP);
		if (selectDirectory)
			names.add(THIS_FOLDER);
		// list() returns null when the folder can't be read, leaving only the fixed entries.
		String[] files = dir.list();
		if (files != null) {
			Arrays.sort(files);
			names.addAll(Arrays.asList(files));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = (String) l.getItemAtPosition(position);
		File file = new File(dir, name);
		// In directory mode a tap on a plain file falls through every branch and does nothing.
		if (name.equals(UP))
			show(dir.getParentFile());
		else if (name.equals(THIS_FOLDER))
			finishWith("ua.com.vassiliev.androidfilebrowser.directoryPathRet", dir);
		else if (file.isDirectory())
			show(file);
		else if (!selectDirectory)
			finishWith("ua.com.vassiliev.androidfilebrowser.filePathRet", file);
	}

	private void finishWith(String extra, File chosen) {
		setResult(RESULT_OK, new Intent().putExtra(extra, chosen.getPath()));
		finish();
	}
}
