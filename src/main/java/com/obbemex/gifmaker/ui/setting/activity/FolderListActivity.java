/*
 * Lets the user browse the folder tree and pick the folder where output is saved, stored in
 * PreferenceStore under app_setting_pref_savepath. currentPath is the folder whose subfolders are
 * listed, and selectedPath is the folder that save writes. selectedPath changes only on an item
 * tap or a reset. goBack, resetDefault and item taps all go through showFolder. That method lists
 * a folder, switches between the list and the empty view, and advances currentPath.
 */
package com.obbemex.gifmaker.ui.setting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.adapter.EffectAdapter;
import com.obbemex.gifmaker.adapter.ItemClickListener;
import com.obbemex.gifmaker.util.AppConstants;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.model.folder.FolderItem;
import com.obbemex.gifmaker.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListActivity extends BaseActivity implements ItemClickListener {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.rvFolder)
	RecyclerView mRvFolder;
	@BindView(R.id.emptyFolder)
	View mEmptyView;
	@BindView(R.id.txtSavePath)
	TextView mTxtSavePath;

	EffectAdapter adapter;
	private PreferenceStore prefs = MvpApp.getInstance().getPreferenceStore();
	private String selectedPath;
	private String currentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_folder_list);
		ButterKnife.bind(this);

		setupView();
	}

	@Override
	protected void setupView() {
		setupToolbar(mToolbar);

		component.setBackListener(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both paths start equal: the stored folder, or DCIM_DIR when nothing is stored.
		selectedPath = currentPath = this.prefs.getString(component.getString(R.string.app_setting_pref_savepath),
				AppConstants.DCIM_DIR);
		mTxtSavePath.setText(currentPath);

		// Starts with an empty list; showFolder supplies the items.
		adapter = new EffectAdapter(this, new ArrayList<>(), 19);
		adapter.setItemClickListener(this);

		mRvFolder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRvFolder.setAdapter(adapter);

		// Opens on the parent of the saved folder, so the saved folder shows up as an entry; if
		// there is no parent, a toast appears and the list stays empty.
		showFolder(getParentPath(currentPath));
	}

	/**
	 * Returns null for a null path or when listFiles gives null (for example a regular file),
	 * which showFolder treats as "cannot go there"; a path that does not exist gives an empty
	 * list. Only subdirectories are kept, in the order listFiles returns them.
	 */
	private List<FolderItem> listFolders(String path) {
		if (path == null) {
			return null;
		}
		List<FolderItem> folders = new ArrayList<>();

		File file = new File(path);
		if (!file.exists()) {
			return folders;
		}

		File[] files = file.listFiles();

		if (files == null) {
			return null;
		}

		for (File f : files) {
			if (f.isDirectory()) {
				folders.add(new FolderItem(f.getAbsolutePath()));
			}
		}

		return folders;
	}

	private void showFolder(String path) {
		List<FolderItem> items = listFolders(path);

		if (items == null) {
			Toast.makeText(this, "Can not go back anymore", Toast.LENGTH_SHORT).show();
			return;
		}

		if (items.size() > 0) {
			mRvFolder.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			adapter.setItems(items);
		} else {
			mRvFolder.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}

		// currentPath moves only after a successful listing, so a failed step leaves the user in
		// the folder they were in.
		currentPath = path;
		mTxtSavePath.setText(path);
	}

	@OnClick(R.id.btnGoBack)
	public void goBack() {
		// At the file system root getParentFile is null, so getParentPath returns null and the
		// toast fires.
		showFolder(getParentPath(currentPath));
	}

	@OnClick(R.id.btnReset)
	public void resetDefault() {
		selectedPath = this.prefs.getString(component.getString(R.string.app_setting_pref_savepath),
				AppConstants.DCIM_DIR);
		// Rereads the stored folder, dropping the selection made in this session; nothing is
		// written until save.
		showFolder(getParentPath(selectedPath));
	}

	@OnClick(R.id.toolbar_done)
	public void save() {
		this.prefs.putString(component.getString(R.string.app_setting_pref_savepath), selectedPath);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * For "/a/b" returns "/a"; returns null when there is no parent or it does not exist. A null
	 * argument throws, since the File constructor rejects null.
	 */
	public String getParentPath(String currentPath) {
		File parentFile = new File(currentPath).getParentFile();
		if (parentFile != null && parentFile.exists()) {
			return parentFile.getAbsolutePath();
		}

		return null;
	}

	@Override
	public void onItemClick(int position, RecyclerView.ViewHolder holder) {
		// Tapping a folder both selects and enters it; goBack afterwards does not change
		// selectedPath.
		selectedPath = ((FolderItem) adapter.getItems().get(position)).getPath();
		showFolder(selectedPath);
	}
}
