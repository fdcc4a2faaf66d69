package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;

/**
 * Screen that shows the third-party license notices as a single block of text in one TextView.
 */
public class OpenSourceLicenseActivity extends Activity {
	
	private TextView mTextContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the content TextView looked up below, or findViewById returns
		// null and the next call throws.
		setContentView(R.layout.com_dalviria_iqqijni_license_activity);
		
		mTextContent = findViewById(R.id.com_dalviria_iqqijni_license_activity_content);
		// setPadding takes raw pixels, so this margin looks thinner on denser screens.
		mTextContent.setPadding(10, 10, 10, 10);
		mTextContent.setTextAppearance(this, android.R.style.TextAppearance_Large);

		// The image credits apply only when keyboard background customization is available, so
		// they are shown only if either flag enables it. Both branches keep the same order for the
		// first three notices.
		if(RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE || IQQIConfig.Settings.SUPPORT_KEYBACKGROUND) {
			// Each "\n\n\n" leaves two blank lines between notices. Keep the same separator in
			// both branches so the layout matches.
			mTextContent.setText(getAndroidViewAnimationLicense() + "\n\n\n" + getInputMethodLicense() + "\n\n\n" + getEmojiLicense() + "\n\n\n" + getImageLicense());
		} else {
			mTextContent.setText(getAndroidViewAnimationLicense() + "\n\n\n" + getInputMethodLicense() + "\n\n\n" + getEmojiLicense());
		}
	}

	/**
	 * Returns the animation library notice as a fixed string. The text is kept verbatim, so edit
	 * it only to match the notice it reproduces.
	 */
	private String getAndroidViewAnimationLicense() {
		return "The MIT License (MIT)\n"
				+ " Copyright (c) 2014 Alex Sample "
				+ "Permission is hereby granted, free of charge, to any person obtaining a copy"
				+ "of this software and associated documentation files (the \"Software\"), to deal"
				+ "in the Software without restriction, including without limitation the rights"
				+ "to use, copy, modify, merge, publish, distribute, sublicense, and/or sell"
				+ "copies of the Software, and to permit persons to whom the Software is"
				+ "furnished to do so, subject to the following conditions:"
				+ ""
				+ "The above copyright notice and this permission notice shall be included in all"
				+ "copies or substantial portions of the Software."
				+ ""
				+ "THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR"
				+ "IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY,"
				+ "FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE"
				+ "AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER"
				+ "LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM,"
				+ "OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE"
				+ "SOFTWARE.";
	}
	
	/**
	 * Returns the Apache License 2.0 notice for the input method code. It is a fixed string with
	 * no formatting beyond its embedded newlines.
	 */
	private String getInputMethodLicense() { 
		return "Copyright (c) 2012 Google Inc."
				+ "Licensed under the Apache License, Version 2.0 (the \"License\");"
				+ "you may not use this file except in compliance with the License."
				+ "You may obtain a copy of the License at\n"
				+ "http://www.apache.org/licenses/LICENSE-2.0\n"
				+ "Unless required by applicable law or agreed to in writing, software"
				+ "distributed under the License is distributed on an \"AS IS\" BASIS,"
				+ "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied."
				+ "See the License for the specific language governing permissions and"
				+ "limitations under the License."; 
	}
	
	/**
	 * Returns the emoji font notice with the full SIL Open Font License 1.1 text. Condition 2 of
	 * that license requires this notice and license to ship with the fonts, so keep the whole
	 * text.
	 */
	private String getEmojiLicense() { 
		return "Emoji icons are from Noto fonts\n"
				+ "Copyright (c) <2015-09-29>, <Google Noto Fonts> (<http://www.google.com/get/noto/ | noto-font@googlegroups.com>), "
				+ "with Reserved Font Name <Noto fonts>."
				+ "This Font Software is licensed under the SIL Open Font License, Version 1.1."
				+ "This license is copied below, and is also available with a FAQ at:\n"
				+ "http://scripts.sil.org/OFL\n"
				+ "---------------------------------------------------------------------------\n"
				+ "SIL OPEN FONT LICENSE Version 1.1 - 26 February 2007\n"
				+ "---------------------------------------------------------------------------\n"
				+ "PREAMBLE\n"
				+ "The goals of the Open Font License (OFL) are to stimulate worldwide development of collaborative font projects, to support the font creation efforts of academic and linguistic communities, and to provide a free and open framework in which fonts may be shared and improved in partnership with others."
				+ "\n\n"
				+ "The OFL allows the licensed fonts to be used, studied, modified and redistributed freely as long as they are not sold by themselves. The fonts, including any derivative works, can be bundled, embedded, redistributed and/or sold with any software provided that any reserved names are not used by derivative works. The fonts and derivatives, however, cannot be released under any other type of license. The requirement for fonts to remain under this license does not apply to any document created using the fonts or their derivatives."
				+ "\n\n"
				+ "DEFINITIONS\n"
				+ "\"Font Software\" refers to the set of files released by the Copyright Holder(s) under this license and clearly marked as such. This may include source files, build scripts and documentation."
				+ "\n\n"
				+ "\"Reserved Font Name\" refers to any names specified as such after the copyright statement(s)."
				+ "\n\n"
				+ "\"Original Version\" refers to the collection of Font Software components as distributed by the Copyright Holder(s)."
				+ "\n\n"
				+ "\"Modified Version\" refers to any derivative made by adding to, deleting, or substituting -- in part or in whole -- any of the components of the Original Version, by changing formats or by porting the Font Software to a new environment."
				+ "\n\n"
				+ "\"Author\" refers to any designer, engineer, programmer, technical writer or other person who contributed to the Font Software."
				+ "\n\n"
				+ "PERMISSION & CONDITIONS\n"
				+ "Permission is hereby granted, free of charge, to any person obtaining a copy of the Font Software, to use, study, copy, merge, embed, modify, redistribute, and sell modified and unmodified copies of the Font Software, subject to the following conditions:"
				+ "\n\n"
				+ "1) Neither the Font Software nor any of its individual components, in Original or Modified Versions, may be sold by itself."
				+ "\n\n"
				+ "2) Original or Modified Versions of the Font Software may be bundled, redistributed and/or sold with any software, provided that each copy contains the above copyright notice and this license. These can be included either as stand-alone text files, human-readable headers or in the appropriate machine-readable metadata fields within text or binary files as long as those fields can be easily viewed by the user."
				+ "\n\n"
				+ "3) No Modified Version of the Font Software may use the Reserved Font Name(s) unless explicit written permission is granted by the corresponding Copyright Holder. This restriction only applies to the primary font name as presented to the users."
				+ "\n\n"
				+ "4) The name(s) of the Copyright Holder(s) or the Author(s) of the Font Software shall not be used to promote, endorse or advertise any Modified Version, except to acknowledge the contribution(s) of the Copyright Holder(s) and the Author(s) or with their explicit written permission."
				+ "\n\n"
				+ "5) The Font Software, modified or unmodified, in part or in whole, must be distributed entirely under this license, and must not be distributed under any other license. The requirement for fonts to remain under this license does not apply to any document created using the Font Software."
				+ "\n\n"
				+ "TERMINATION\n"
				+ "This license becomes null and void if any of the above conditions are not met."
				+ "\n\n"
				+ "DISCLAIMER"
				+ "THE FONT SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO ANY WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT OF COPYRIGHT, PATENT, TRADEMARK, OR OTHER RIGHT. IN NO EVENT SHALL THE COPYRIGHT HOLDER BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, INCLUDING ANY GENERAL, SPECIAL, INDIRECT, INCIDENTAL, OR CONSEQUENTIAL DAMAGES, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF THE USE OR INABILITY TO USE THE FONT SOFTWARE OR FROM OTHER DEALINGS IN THE FONT SOFTWARE."; 
	}
	
	/**
	 * Returns the icon credits. These are shown only when the flags checked in onCreate allow
	 * background customization.
	 */
	private String getImageLicense() {
		return "The icon “Photo” is Selected by Sam Example / Freepik http://www.freepik.com\n" +
				"The icon “colors-vectorportal” is created by Vectorportal.com http://Vectorportal.com";
	}

	/**
	 * Finishes as soon as the screen is no longer visible, so it never stays in the back stack.
	 * Returning to it builds a fresh instance and rebuilds the text.
	 */
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}

}
