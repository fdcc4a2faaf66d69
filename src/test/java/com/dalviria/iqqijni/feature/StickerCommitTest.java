package com.dalviria.iqqijni.feature;

import android.text.InputType;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.symbols.util.StickerAssetsFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class StickerCommitTest {

	@Test
	public void aTappedStickerIsCommittedAsContentIntoAnEditorThatTakesImages() throws Exception {
		ImeHarness harness = new ImeHarness().start();
		for (int i = 0; i < 100 && !StickerAssetsFileUtils.stickerResMap.containsKey(StickerAssetsFileUtils.STICKER_ASSETS_NAME[0]); i++)
			Thread.sleep(20); // the application unzips its stickers in the background
		final List<ContentInfo> received = new ArrayList<>();
		harness.editor.setOnReceiveContentListener(new String[] { "image/*" }, (view, payload) -> {
			received.add(payload);
			return null;
		});
		EditorInfo info = new EditorInfo();
		info.inputType = InputType.TYPE_CLASS_TEXT;
		info.packageName = "com.example.notes";
		harness.service.onCreateInputMethodInterface().restartInput(harness.editor.onCreateInputConnection(info), info);
		ImeHarness.idle();

		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_symbol);
		View panel = harness.inputView.findViewById(R.id.service_symbols_group);
		panel.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_sticker).performClick();
		ImeHarness.idle();
		FeatureViews.layout(harness.inputView);
		View sticker = panel.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_image);
		sticker.performClick();
		ImeHarness.idle();

		assertEquals(1, received.size());
		assertEquals("image/png", received.get(0).getClip().getDescription().getMimeType(0));
	}
}
