/*
 * Runs the third step of the artist entry flow, where the artist picks between one and three tags.
 * init makes sure the shared static artistEnterData exists, then posts for the tag list. The
 * response fills tagList, re-checks tags saved earlier and refreshes the adapter. Row taps and
 * checkbox taps both go through selectLabelItem, which keeps selectCount in step with the check
 * flags. Next collects the checked label ids as strings into artistEnterData before opening the
 * fourth step, while previous reopens the second step.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.artist.tag.ArtistTagResult;
import com.garlavia.ylsj.bean.artist.tag.Data;
import com.garlavia.ylsj.ui.adapter.artist.ArtistTagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ArtistEnterThirdActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
	private ImageTextButton backView;
	private Button previousBtn;
	private Button nextBtn;
	private RecyclerListView tagListView;
	private List<Data> tagList;
	private List<String> selectLabelIdArray = null;
	private OkHttpUtils httpUtils;
	private ArtistTagAdapter tagAdapter;
	private View enterProgressView;
	private View helperEnterProgressView;
	/**
	 * Number of tags currently checked. It must match the check flags in tagList, because
	 * selectLabelItem uses only this count to enforce the limit of 3.
	 */
	private int selectCount;
	/**
	 * Sent with the POST and matched in requestSuccess, so the response is routed to parseTabData.
	 */
	private static final int REQUEST_CODE_GET_LABEL = 101;

	@Override
	public int getContentViewId() {
		return R.layout.activity_artist_enter_third;
	}

	@Override
	public void findViews() {
		previousBtn = (Button) findViewById(R.id.artist_enter_third_previous);
		nextBtn = (Button) findViewById(R.id.artist_enter_third_next);
		tagListView = (RecyclerListView) findViewById(R.id.artist_enter_third_tag_list);
		backView = (ImageTextButton) findViewById(R.id.artist_enter_third_back);
		enterProgressView = findViewById(R.id.artist_enter_third_progress_layout);
		helperEnterProgressView = findViewById(R.id.artist_enter_third_progress_help_layout);
	}

	@Override
	public void init() {
		selectLabelIdArray = new ArrayList<>();
		tagList = new ArrayList<>();
		tagAdapter = new ArtistTagAdapter(R.layout.item_artist_tag, tagList);
		tagListView.setAdapter(tagAdapter);
		// artistEnterData must exist before getApplyType below and before parseTabData reads its
		// saved labels, or both would dereference null.
		if (com.garlavia.ylsj.config.Data.artistEnterData == null) {
			com.garlavia.ylsj.config.Data.artistEnterData = new EnterData();
		}
		getHttpTag();
		// applyType 1 shows the normal progress header. Any other value shows the helper header
		// and sets the back button text to the help_artist_enter string.
		if (com.garlavia.ylsj.config.Data.artistEnterData.getApplyType() == 1) {
			enterProgressView.setVisibility(View.VISIBLE);
			helperEnterProgressView.setVisibility(View.GONE);
		} else {
			helperEnterProgressView.setVisibility(View.VISIBLE);
			enterProgressView.setVisibility(View.GONE);
			backView.setTextStr(getString(R.string.help_artist_enter));
		}
	}

	@Override
	public void bundleListener() {
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		tagAdapter.setOnItemClickListener(this);
		tagAdapter.setOnItemChildClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.artist_enter_third_previous:
				// Going back does not write the current choices into artistEnterData; only next
				// does.
				toNewActivity(ArtistEnterSecondActivity.class, true);
				break;
			case R.id.artist_enter_third_next:
				// Rebuilt from the check flags on each tap, so ids from an earlier attempt never
				// linger. Ids become strings the same way parseTabData builds its lookup keys, so
				// saved and reloaded ids compare equal.
				selectLabelIdArray = new ArrayList<>();
				for (Data tag : tagList) {
					if (tag.isCheck()) {
						selectLabelIdArray.add("" + tag.getLabel_id());
					}
				}
				// With no tag checked, the step stops here with a toast and nothing is saved.
				if (selectLabelIdArray == null || selectLabelIdArray.isEmpty()) {
					Toast.makeText(getApplicationContext(), "至少选择一个标签", Toast.LENGTH_SHORT).show();
					return;
				}
				com.garlavia.ylsj.config.Data.artistEnterData.setArtiseLabels(selectLabelIdArray);
				toNewActivity(ArtistEnterFourthActivity.class, true);
				break;
			case R.id.artist_enter_third_back:
				finish();
				break;
		}
	}

	private void getHttpTag() {
		// The progress dialog opened here is closed in parseTabData on success or in requestFailed
		// on failure.
		showProgressDialog();
		String url = getString(R.string.url_base) + getString(R.string.get_artist_label_url);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(url, REQUEST_CODE_GET_LABEL, null, this);
	}

	@Override
	public void requestSuccess(String response, int requestCode, String tag) {
		if (requestCode == REQUEST_CODE_GET_LABEL) {
			parseTabData(response);
		}
	}

	@Override
	public void requestFailed(int requestCode, String message) {
		dismissProgressDialog();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void parseTabData(String json) {
		dismissProgressDialog();
		ArtistTagResult result = JsonUtils.jsonToObject(json, ArtistTagResult.class);
		if (result.getStatus() != 100) {
			Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		List<Data> list = result.getData();
		tagList.clear();
		// list and tagList hold the same Data objects, so setting the check flag on items of list
		// below also marks them in the adapter's data.
		tagList.addAll(list);
		// Re-checks the tags whose label id appears in the saved artiseLabels, so choices made
		// earlier are shown again and count toward the limit of 3.
		if (com.garlavia.ylsj.config.Data.artistEnterData.getArtiseLabels() != null) {
			// Label ids go into a map so each tag needs one lookup instead of a scan of the saved
			// list. For example, saved ids "4" and "9" check exactly the tags whose label_id turns
			// into those strings.
			Map<String, String> map = new HashMap<>();
			for (String labelId : com.garlavia.ylsj.config.Data.artistEnterData.getArtiseLabels()) {
				map.put(labelId, labelId);
			}
			for (Data tag : list) {
				if (map.get("" + tag.getLabel_id()) != null) {
					tag.setCheck(true);
					++selectCount;
				}
			}
		}
		tagAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		selectLabelItem(position);
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Only the checkbox child view toggles a tag; other child clicks are ignored.
		if (view.getId() == R.id.item_artist_tag_cb) {
			selectLabelItem(position);
		}
	}

	private void selectLabelItem(int position) {
		Data tag = tagList.get(position);
		// A tap is refused only when it would check a fourth tag. With selectCount at 3, tapping
		// an unchecked tag shows the limit toast, while tapping a checked one unchecks it and
		// drops the count to 2.
		if (!(!tag.isCheck() && selectCount >= 3)) {
			tag.setCheck(!tag.isCheck());
			if (tag.isCheck()) {
				++selectCount;
			} else {
				--selectCount;
			}
			tagAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplicationContext(), "最多选择3个标签", Toast.LENGTH_SHORT).show();
		}
	}
}
