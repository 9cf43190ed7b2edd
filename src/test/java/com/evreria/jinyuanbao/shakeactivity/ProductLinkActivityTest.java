/*
 * Opens the link screen with a product_link extra, checks that the link is shown, and checks that
 * the copy button puts it as the first item of the clipboard's primary clip.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductLinkActivityTest extends ServerTestBase {
	@Test
	public void showsAndCopiesTheLink() {
		String link = "http://127.0.0.1/Shopwebpreview/goods/2/3";
		ProductLinkActivity screen = Robolectric.buildActivity(ProductLinkActivity.class,
				new Intent(context, ProductLinkActivity.class).putExtra("product_link", link)).setup().get();
		assertEquals(link, ((TextView) screen.findViewById(R.id.product_link_show_text)).getText().toString());
		screen.findViewById(R.id.product_link_copy_address_btn).performClick();
		// The copied text is read back through the system clipboard service.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
