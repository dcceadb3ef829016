package com.tordatra.etisalat.shopping.trolley;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.IconItem;
import com.tordatra.common.FontUtils;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

public class ProductSelectionActivity extends ListActivity implements View.OnClickListener
{
	private String parentId;
	public static String merchantCode;
	private String defaultTitle;
	private String[] childIds = null;
	
	@Override  
	public void onListItemClick(AbsListView l, View v, int position, long id)
	{
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
		int pos = holder.id;
		String childId = childIds[pos];

		String[] childs = LocalDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{childId, merchantCode});		
		
		Intent i = null;
		
		int size = childs.length;
		
		if (size > 0)
		{
			i = new Intent(ProductSelectionActivity.this, ProductSelectionActivity.class).putExtra("id", childIds[pos]);
		}
		else
		{			
			//product details
			String[] daArray = LocalDatabase.queryRow(this, "SELECT NAME, DESCRIPTION, BARCODE, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{childIds[pos], merchantCode});
			i = new Intent(ProductSelectionActivity.this, ProductDetailsGallery.class).putExtra("name", daArray[0]).putExtra("description", daArray[1]).putExtra("id", daArray[2]).putExtra("stock", daArray[3]).putExtra("price", daArray[4]).putExtra("quantity", "").putExtra("merchant", merchantCode);
		}
		startActivity(i);
	}
	
	public void onClick(View v)
	{
		if (LocalDatabase.getCartCount(this, merchantCode) > 0)
		{
			Intent i = new Intent(ProductSelectionActivity.this, ShoppingCart.class);
			startActivity(i);
		}
	}
	
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		Bundle extras = getIntent().getExtras();
		merchantCode = LocalDatabase.getProperty(this, 106, "");
		defaultTitle = LocalDatabase.getProperty(this, 107, "");
		
		parentId = extras.getString("id");

		String parentName = LocalDatabase.queryFirstString(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		String parentDescription = LocalDatabase.queryFirstString(this, "SELECT BARCODE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		
		String[] nameArray = LocalDatabase.queryColumn(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		String[] imageArray = LocalDatabase.queryColumn(this, "SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		String[] priceArray = LocalDatabase.queryColumn(this, "SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		childIds = LocalDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{parentId, merchantCode});
		
		this.adapterFlag = false;
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.createItemsFromBitmaps(this, nameArray, imageArray), adapterFlag);
		setListAdapter(adapter);
		
		String title = (parentName == null || parentName.equals("")) ? defaultTitle : parentName;

		TextView tv  = ((TextView) findViewById(R.id.titlebar));
		tv.setText(title);
		FontUtils.applyFonts(this, tv);
		
		Button b = (Button) findViewById(R.id.button1);
		if (b != null)
		{
			b.setOnClickListener(this);
			ViewGroup.LayoutParams params = b.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			b.setLayoutParams(params);
		}
	}
}
