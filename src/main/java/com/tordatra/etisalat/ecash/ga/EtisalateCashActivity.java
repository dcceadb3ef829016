/*
 * Shows the main menu list built from two string arrays and opens the screen chosen for each
 * entry. Each time it resumes it checks the network operator code. A match hands over to the
 * EULA/OTP controller; anything else shows a blocking dialog that closes the activity. As a
 * MrorResultReceiver callback, it turns a result with code 0 into a payment command in
 * FormsActivity's shared payload buffer and a confirmation text in its message buffer, then opens
 * dialog 1.
 */
package com.tordatra.etisalat.ecash.ga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.menu.AchatDeCreditActivity;
import com.tordatra.etisalat.menu.CanalActivity;
import com.tordatra.etisalat.menu.MonCompteActivity;
import com.tordatra.etisalat.menu.PaiementDeFacturesActivity;
import com.tordatra.etisalat.menu.PaiementMarchandActivity;
import com.tordatra.etisalat.menu.RetraitdArgentActivity;
import com.tordatra.etisalat.menu.TransfertdArgentActivity;

import java.util.List;

public class EtisalateCashActivity extends ListActivity
    implements MrorResultReceiver.ResultCallback {
  public MrorResultReceiver resultReceiver;
  EulaOtpController loginHelper;

  @Override
  public void onResult(int resultCode, Bundle resultData) {
    // Only result code 0 is acted on. MrorService sends 99 when its reply does not match, and a
    // missing merchant or amount also ends the method here.
    if (resultCode == 0) {
      String merchant = resultData.getString("merchant");
      if (merchant == null) return;
      String amount = resultData.getString("amount");
      if (amount == null) return;
      String reference = resultData.getString("reference");
      clearBuffers();
      StringBuilder buffer = FormsActivity.payloadBuffer;
      // With merchant SHOP1, amount 500 and reference REF9, these three steps leave "MRCH SHOP1
      // 500 <password/> REF9 " followed by the value from getLanguage.
      StringAppender.append(buffer, "MRCH ", merchant, ' ', amount);
      CharStringAppender.append(buffer, ' ', "<password/>", ' ', reference);
      buffer.append(' ').append(getLanguage());
      // An empty reference picks the template without a reference placeholder. The merchant
      // placeholder is replaced afterwards in whichever template was chosen.
      String insert = EncodingUtils.isEmpty(reference)
          ? getResources().getString(R.string.confirmshopping).replace("<amount>", amount)
          : getResources().getString(R.string.confirmshoppingreference)
                .replace("<amount>", amount)
                .replace("<reference>", reference);
      insert = insert.replace("<merchant>", merchant);
      FormsActivity.messageBuffer.append(insert);
      showDialog(1);
    }
  }

  @Override
  public void onListItemClick(AbsListView arg0, View view, int arg2, long arg3) {
    Class c;
    // The view's tag holds a MoovItemAdapter.ViewHolder whose id picks the target screen. Id 5
    // requests the profile instead of opening a screen, and ids outside 0 to 6 do nothing.
    switch (((MoovItemAdapter.ViewHolder) view.getTag()).id) {
      case 0:
        c = TransfertdArgentActivity.class;
        break;
      case 1:
        c = PaiementMarchandActivity.class;
        break;
      case 2:
        c = AchatDeCreditActivity.class;
        break;
      case 3:
        c = PaiementDeFacturesActivity.class;
        break;
      case 4:
        c = RetraitdArgentActivity.class;
        break;
      case 5:
        requestProfile();
        return;
      case 6:
        c = CanalActivity.class;
        break;
      default:
        return;
    }
    startActivity(new Intent(this, c));
  }

  public void checkEtisalatSim() {
    String NetworkOperatorCode;
    TelephonyManager manager;
    manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    NetworkOperatorCode = manager.getNetworkOperator();
    try {
      // Compares against one fixed operator code. getNetworkOperator can return an empty string,
      // which takes the dialog branch.
      if (NetworkOperatorCode.equals("42402")) {
        loginHelper.showEulaIfNeeded();
      } else {
        AlertDialog alerDialog = new AlertDialog.Builder(this).create();
        alerDialog.setMessage("Invalid Etisalat Sim");
        // The dialog is not cancelable, so the only way out is the button, which dismisses it and
        // finishes the activity.
        alerDialog.setCancelable(false);
        alerDialog.setButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            });
        alerDialog.show();
      }
    } catch (Exception e) {
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here so it exists before onResume calls checkEtisalatSim.
    loginHelper = new EulaOtpController(this);
    SubscriptionManager manager = SubscriptionManager.from(this);
    List<SubscriptionInfo> subInfoList = manager.getActiveSubscriptionInfoList();
    // Reads each active SIM's details; the values are not used.
    if (subInfoList != null) {
      for (SubscriptionInfo subscriptionInfo : subInfoList) {
        subscriptionInfo.getCarrierName();
        subscriptionInfo.getDisplayName();
        subscriptionInfo.getSimSlotIndex();
        subscriptionInfo.getMcc();
        subscriptionInfo.getMnc();
        subscriptionInfo.getIccId();
        subscriptionInfo.getSubscriptionId();
      }
    }
    // adapterFlag comes from the superclass and is passed to MoovItemAdapter along with the items
    // loaded from the two string arrays.
    adapterFlag = false;
    setListAdapter(new MoovItemAdapter(this,
        IconItem.loadItemsFromArrays(this,
            R.array.togo_menu_array,
            R.array.iecash_array),
        adapterFlag)
    );
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only at start, so coming back to the activity repeats the operator
    // check.
    checkEtisalatSim();
  }
}
