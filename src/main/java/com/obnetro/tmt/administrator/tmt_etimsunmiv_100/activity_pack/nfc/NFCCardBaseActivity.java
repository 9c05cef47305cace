/*
 * Builds the NFC test screens on top of MSWisepadView: a card-type picker and five input dialogs
 * whose confirm buttons collect text fields into a Hashtable of string keys and pass it to
 * startNfcDetection, stopNfcDetection or nfcDataExchange. The picker sets the chosen card type in
 * mENUMNFCCardType. The authenticate, read-first and write dialogs read that type twice: once to
 * show or hide their eleven label and field rows, and again on confirm to decide which rows become
 * request keys. Every prompt uses the same layout, nfccard_string_input_dialog, and the shared
 * field mDlgNFC; each prompt overwrites the field, and its button handlers look it up at click
 * time. Empty fields are left out of a request rather than sent as empty strings. Hidden rows keep
 * their preset text and are still sent whenever a confirm branch reads them.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Activity base that holds the NFC card-type state and the dialog helpers. The buttons it refers
 * to are only fields here, so the screen that uses this class is expected to assign mBtnCardType
 * and mBtnReadNext before the picker is opened, because tapping a picker row writes to both
 * without a null check.
 */
public class NFCCardBaseActivity extends MSWisepadView {
	
	/**
	 * Display names for the picker list, kept in the same order as the NFCCardType constants. The
	 * picker turns a tapped row position straight into NFCCardType.values()[position]. Adding,
	 * removing or reordering an entry here without the same change to the enum would show one name
	 * but select another type, or throw ArrayIndexOutOfBoundsException for a row past the last
	 * constant. The list holds Object, so each entry is cast to String when shown.
	 */
	ArrayList<Object> mArrCardTypes = new ArrayList<Object>();
	/**
	 * Row index last tapped in the picker. It starts at 0, which matches the MIFARE_CLASSIC
	 * default of mENUMNFCCardType, and it only changes together with that field.
	 */
	int miSelectedCardType = 0;
	
	/**
	 * Button whose text the picker replaces with the chosen card name. It is dereferenced without
	 * a null check when a picker row is tapped.
	 */
	Button mBtnCardType = null;
	
	
	/**
	 * The one dialog shared by all five prompt methods. Each prompt assigns a new Dialog here, and
	 * its confirm and cancel handlers reach their fields through this field when clicked, not
	 * through a local copy. They therefore act on whichever prompt dialog was created last.
	 */
	Dialog mDlgNFC = null;
	
	/**
	 * Card families the dialogs branch on. The ordinal order is part of the contract with
	 * mArrCardTypes: position 0 is MIFARE Classic, 1 is UltraLight, 2 is DESFire and 3 is NTag21x.
	 */
	public enum NFCCardType {
	    MIFARE_CLASSIC, 
	    MIFARE_ULTRA_LIGHT,
	    MIFARE_DESFIRE,
	    NTAG21X
	}
	
	/**
	 * Currently selected card type, MIFARE_CLASSIC until the picker changes it. A dialog builds
	 * its rows from the value current when it is built, but its confirm handler branches on the
	 * value current at click time.
	 */
	public NFCCardType mENUMNFCCardType = NFCCardType.MIFARE_CLASSIC;
	
	
	Button mBtnReadFirst = null;
	/**
	 * Enabled only while NTag21x is selected, as the picker's row handler sets it. The field
	 * starts null, and the picker dereferences it directly.
	 */
	Button mBtnReadNext = null;
	Button mBtnWrite = null;
	Button mBtnAuthenticate = null;
	
	/**
	 * Runs the base activity setup first, then fills the picker names. The list is appended to
	 * rather than replaced, so it holds four entries after one onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate returns, so the base class's own onCreate still runs with the
		// flag's earlier value; only code that runs later sees false.
		mCallCheckCardAfterConnection = false;
		
		
		// Entries are appended in enum ordinal order; mArrCardTypes explains why that order
		// matters.
		mArrCardTypes.add("MIFARE Classic 1K/4K");
		mArrCardTypes.add("MIFARE UltraLight");
		mArrCardTypes.add("DESFire");
		mArrCardTypes.add("NTag21x (Type A)");
	}
	
	/**
	 * Shows the card-type picker. Tapping a row is the only place in this class that changes
	 * mENUMNFCCardType and the enabled state of mBtnReadNext, and the same tap closes the picker.
	 */
	public void showNFCCardTypeOptionsDialog() {
    	// A new Dialog is built on each call and captured as a final local, so the row handler
    	// dismisses this picker and not mDlgNFC.
    	final Dialog dialog = new Dialog(this, R.style.styleCustDlg);
    	dialog.setContentView(R.layout.nfccardtype);
    	
    	// Touches outside do not close the picker, but setCancelable(true) lets the back key close
    	// it, which leaves the current card type unchanged.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(true);
    	// The window size is set after setContentView. Width fills the screen and height wraps the
    	// list.
    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
    	
    	ListView listSelection = (ListView) dialog.findViewById(R.id.nfccardtype_list_selection);
    	// Anonymous adapter that reads straight from mArrCardTypes by position and keeps no copy
    	// of its own.
    	listSelection.setAdapter(new BaseAdapter() {
    		
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			
    			// Inflates a row only when the ListView offers no recycled view; a recycled row
    			// just has its text replaced below.
    			if (convertView == null) {
    				LayoutInflater li = LayoutInflater.from(NFCCardBaseActivity.this);
    				// Inflated with a null parent, so the row root's layout parameters from XML
    				// are not resolved against the list.
    				convertView = li.inflate(R.layout.nfccardtype_list_row, null);
    			}
    			
    			TextView txt = (TextView) convertView.findViewById(R.id.nfccardtype_text);
    			// The cast to String succeeds because onCreate adds only strings. Position ranges
    			// from 0 to getCount() - 1.
    			txt.setText((String) mArrCardTypes.get(position));
    			
    			return convertView;
    		}
    		
    		@Override
    		public long getItemId(int position) {
    			// Returns a fixed 0 for every row, and getItem returns null. The click handler
    			// below uses only the position argument, so neither value is consulted.
    			return 0;
    		}
    		
    		@Override
    		public Object getItem(int position) {
    			return null;
    		}
    		
    		@Override
    		public int getCount() {
    			// The row count follows the name list, which holds four entries after onCreate.
    			return mArrCardTypes.size();
    		}
    	});

    	// Row tap handler: it updates the selection state, the card-type button and the read-next
    	// button, then closes the picker.
    	listSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the third row gives position 2. miSelectedCardType becomes 2,
				// values()[2] is MIFARE_DESFIRE, and the button shows "DESFire".
				miSelectedCardType = position;
    			mENUMNFCCardType = NFCCardType.values()[miSelectedCardType];  
    			mBtnCardType.setText((String) mArrCardTypes.get(miSelectedCardType));

    			// Only NTag21x enables read-next and shows its text in white; the other three
    			// types disable it and grey the text.
    			if (mENUMNFCCardType == NFCCardType.NTAG21X) {
    				mBtnReadNext.setEnabled(true);
    				mBtnReadNext.setTextColor(Color.WHITE);
    				
    			}
    			else {
    				mBtnReadNext.setEnabled(false);
    				mBtnReadNext.setTextColor(Color.GRAY);
    			}
    			
				// The picker closes only after the selection fields and both buttons are updated.
				dialog.dismiss();					
			}
		});

      	// show() returns at once, while the picker is still open; the selection happens later, in
      	// onItemClick.
      	dialog.show();		
	}

	
	/**
	 * Asks for a detection timeout and an operation mode, then calls startNfcDetection with them.
	 * Rows 1 and 2 are used, rows 3 to 8 are hidden, and rows 9 to 11 are left as the layout
	 * defines them.
	 */
	public void promptForStartNfcDetection() {
		// Replaces mDlgNFC. A dialog previously held in the field is not dismissed here; the field
		// simply stops referring to it.
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		// The window title and the layout's own title view are given the same text.
		mDlgNFC.setTitle("Start NFC detection");

		// Only outside touches are blocked; the back key can still close the dialog, and then
		// nothing is sent. The rows below preset the timeout to "15" and the mode to "1" and move
		// the cursor to the end of each preset. They also widen the labels to 500 pixels and stack
		// each label above its field by making rows 1 and 2 vertical.
		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("Start NFC detection");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setText("NFC card detection timeout");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setText("15");
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().length());
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setText("NFC Operation Mode(0 read, 1 read and write");
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setText("1");
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general2EditText)).getText().length());
		
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);

		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// Confirm reads both fields at click time, so any edits the user made to the presets are
		// what gets sent.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hashtable accepts no null keys or values. Each value put below is a non-empty
				// String taken from an EditText.
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				String strNfcCardDetectionTimeout = ((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().toString();
				// An empty field leaves nfcCardDetectionTimeout out of the map instead of sending
				// "". The text is passed as typed, with no numeric parsing, so a preset "15" goes
				// out as the string "15".
				if ((strNfcCardDetectionTimeout != null) && (!strNfcCardDetectionTimeout.equalsIgnoreCase(""))) {
					data.put("nfcCardDetectionTimeout", strNfcCardDetectionTimeout);
				}
				
				String strNfcOperationMode = ((EditText) mDlgNFC.findViewById(R.id.general2EditText)).getText().toString();
				// The mode follows the same rule. With the presets untouched, the map holds
				// nfcCardDetectionTimeout "15" and nfcOperationMode "1"; clearing both fields
				// sends an empty map.
				if ((strNfcOperationMode != null) && (!strNfcOperationMode.equalsIgnoreCase(""))) {
					data.put("nfcOperationMode", strNfcOperationMode );
				}
				
				// Logs the assembled map through Hashtable's toString before the call.
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// Dismissal comes after the call returns, so if startNfcDetection throws, the
				// dialog stays open.
				startNfcDetection(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		// Cancel only closes the dialog; no request is made.
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		// show() returns at once; the request is built only when confirm is tapped.
		mDlgNFC.show();
	}	
	
	/**
	 * Asks for one timeout and calls stopNfcDetection with it; rows 2 to 8 are hidden.
	 */
	public void promptForStopNfcDetection() {
		// Again replaces the shared mDlgNFC with a new dialog on the same layout.
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		mDlgNFC.setTitle("Stop NFC detection");

		// Row 1 is reused with the detection-timeout label and the preset "15", and rows 2 to 8
		// are hidden, so the dialog has a single input.
		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("Stop NFC detection");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setText("NFC card detection timeout");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setText("15");
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().length());
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);

		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// Confirm sends only the text of row 1.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				String strNfcCardDetectionTimeout = ((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().toString();
				// Although row 1 is labelled as the detection timeout, its text goes out under
				// nfcCardRemovalTimeout. An empty field sends an empty map.
				if ((strNfcCardDetectionTimeout != null) && (!strNfcCardDetectionTimeout.equalsIgnoreCase(""))) {
					data.put("nfcCardRemovalTimeout", strNfcCardDetectionTimeout);
				}
				
				
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// The stop request is made first and the dialog is dismissed after it returns.
				stopNfcDetection(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.show();
	}	
	
	/**
	 * Builds the authentication dialog, which uses the same read1st title text as
	 * promptForNfcDataExchangeRead1St, and sends the entered key material through nfcDataExchange.
	 * Visible rows depend on mENUMNFCCardType: key and key number show for Classic and DESFire,
	 * block number shows for every type but NTag21x, and rows 6 to 11 show only for DESFire.
	 */
	public void promptForNfcDataAuthenticate() {
		// A new shared dialog on the common input layout; row 1 is hidden for this prompt.
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		mDlgNFC.setTitle("NFC data exchange read1st");

		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("NFC data exchange read1st");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setVisibility(View.GONE);
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setText("Mifare Card Auth Type");
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setText("");
		// NFCCardType has only four constants, so this test is true for every card type. The
		// auth-type row is therefore always hidden, and the else branch is not taken.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE)
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.GONE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.VISIBLE);						
		}


		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setText("Mifare Card Key(new card, FFFFFFFFFFFF)");
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setText("FFFFFFFFFFFF");
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().length());
		
		// The key row is hidden for NTag21x and UltraLight. A hidden row keeps its preset
		// "FFFFFFFFFFFF", and the UltraLight confirm branch still reads it, so UltraLight sends
		// that preset even though the user never sees it.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT)
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.VISIBLE);			
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setText("Mifare Card Key Number(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().length());
		// The key-number row follows the same rule as the key row. For UltraLight, its hidden
		// preset "00" is still sent.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT)
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setText("Mifare Card Block Number(new card, 02)");
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setText("02");
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().length());
		// The block number row is shown for every type but NTag21x, preset to "02".
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) 
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);		
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.VISIBLE);						
		}
		
		// Row 6 changes meaning by type. For Classic it is labelled as a read data length with the
		// preset "00"; for the other types it is a DESFire AID with the preset "000001". The
		// label, preset and cursor position are set before visibility is decided.
		if (mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setText("Read Data Length");
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setText("00");
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setText("Mifare Desfire Card AID(new card, 000001)");
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setText("000001");
		}
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general6EditText)).getText().length());	
		// In this dialog row 6 is hidden for UltraLight, NTag21x and Classic, so it is visible
		// only for DESFire. This dialog's confirm handler does not read it for any type.
		if (	(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.NTAG21X) 	||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC)
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);		
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setText("Mifare Desfire Card FID(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general7EditText)).getText().length());
		// The second test follows from the first, so rows 7 to 11 show only for DESFire. Their
		// presets are FID "00", offset "000000" and length "01"; rows 10 and 11 start empty.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.VISIBLE);									
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);						

		}

		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setText("Mifare Desfire Card File Offset(new card, 000000)");
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setText("000000");
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general8EditText)).getText().length());
		// The file offset row uses the same DESFire-only condition as the FID row.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setText("Mifare Desfire Card Read Data Length(new card, 01)");
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setText("01");
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general9EditText)).getText().length());
		// The read length row is DESFire-only and preset to "01".
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.VISIBLE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.GONE);						

		}
		
		
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setText("Mifare Desfire Card Special Operation Command");
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setText("");
		// The special-operation command row is DESFire-only and starts empty.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.VISIBLE);

		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setText("Mifare Desfire Card Special Operation Parameter");
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setText("");
		// The special-operation parameter row is DESFire-only and starts empty. After it, all
		// eleven rows are switched to vertical, so each label sits above its field.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.VISIBLE);
			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.GONE);
		}
		
		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general3LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general4LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general5LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general6LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general7LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general8LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general9LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general10LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general11LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// Confirm builds the request from rows 3 to 5 for the three MIFARE types. NTag21x matches
		// no branch and sends an empty map. No readNdefRecord key is added here, unlike in the
		// read prompts.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				String strMifareCardAuthType = ((EditText) mDlgNFC.findViewById(R.id.general2EditText)).getText().toString();
				
				
				// UltraLight reads rows 3, 4 and 5 even though rows 3 and 4 are hidden. With the
				// presets untouched, it sends mifareCardKey "FFFFFFFFFFFF", mifareCardKeyNumber
				// "00" and mifareCardBlockNumber "02".
				if (mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) {
					
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC){
					
					// Classic sends the same three keys from its visible rows, then adds the fixed
					// command below.
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
					
					// The command is added unconditionally, so a Classic request carries four keys
					// when none of its three rows is empty.
					data.put("mifareDesFireCardCommand", "FD"); //"FD":MIFARE Classic NFC cards
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE){
					
					// DESFire sends the same three keys. Its visible rows 6 to 11 are not read by
					// this handler.
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
					 
				}
				// The map is logged before the exchange call.
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// Authentication uses the same nfcDataExchange call as the read and write prompts;
				// only the keys in the map differ.
				nfcDataExchange(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		// show() returns at once; the confirm handler above runs later, on tap.
		mDlgNFC.show();
	}	
	
	/**
	 * Builds the read-first dialog and sends nfcDataExchange with readNdefRecord set to READ_1ST
	 * plus card-specific keys. Visible rows: key and key number only for DESFire, block number for
	 * every type but NTag21x, row 6 for Classic and DESFire, and rows 7 to 11 for DESFire.
	 */
	public void promptForNfcDataExchangeRead1St() {
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		mDlgNFC.setTitle("NFC data exchange read1st");

		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("NFC data exchange read1st");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setVisibility(View.GONE);
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setText("Mifare Card Auth Type");
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setText("");
		// True for all four card types, so the auth-type row is always hidden here too.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE)
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.GONE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.VISIBLE);						
		}


		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setText("Mifare Card Key(new card, FFFFFFFFFFFF)");
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setText("FFFFFFFFFFFF");
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().length());
		// Unlike in the authenticate dialog, Classic also hides the key row here, so only DESFire
		// shows it. UltraLight still sends the hidden preset "FFFFFFFFFFFF".
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) 
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);

		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.VISIBLE);			
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setText("Mifare Card Key Number(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().length());
		// The key-number row has the same visibility as the key row; UltraLight still sends its
		// hidden "00".
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC)
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setText("Mifare Card Block Number(new card, 02)");
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setText("02");
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().length());
		// The block number row is hidden only for NTag21x.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) 
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);		
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.VISIBLE);						
		}
		
		// Row 6 is a read length for Classic (preset "00") and an AID for every other type (preset
		// "000001").
		if (mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setText("Read Data Length");
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setText("00");
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setText("Mifare Desfire Card AID(new card, 000001)");
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setText("000001");
		}
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general6EditText)).getText().length());	
		// Here row 6 is hidden only for UltraLight and NTag21x. Classic sees its read-length
		// field, sent as mifareDesFireCardDataLength, and DESFire sees its AID field, sent as
		// mifareDesFireCardAID.
		if (	(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.NTAG21X) 		
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);		
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setText("Mifare Desfire Card FID(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general7EditText)).getText().length());
		// The FID row, like rows 8 to 11 below, shows only for DESFire.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.VISIBLE);									
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);						

		}

		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setText("Mifare Desfire Card File Offset(new card, 000000)");
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setText("000000");
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general8EditText)).getText().length());
		// The offset row is DESFire-only, preset "000000".
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setText("Mifare Desfire Card Read Data Length(new card, 01)");
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setText("01");
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general9EditText)).getText().length());
		// The read length row is DESFire-only, preset "01"; it becomes mifareDesFireCardDataLength
		// for DESFire.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.VISIBLE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.GONE);						

		}
		
		
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setText("Mifare Desfire Card Special Operation Command");
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setText("");
		// The command row is DESFire-only; this dialog's confirm handler does not read it.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.VISIBLE);

		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setText("Mifare Desfire Card Special Operation Parameter");
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setText("");
		// The parameter row is DESFire-only; this dialog's confirm handler does not read it
		// either.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.VISIBLE);
			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.GONE);
		}
		
		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general3LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general4LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general5LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general6LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general7LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general8LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general9LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general10LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general11LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// Confirm always starts the map with the read mode, then adds the keys for the current
		// card type.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				// READ_1ST is put in before any branch. NTag21x matches no branch, so it sends
				// this single key.
				data.put("readNdefRecord", MSWisepadDeviceControllerResponseListener.ReadNdefRecord.READ_1ST);
				
				String strMifareCardAuthType = ((EditText) mDlgNFC.findViewById(R.id.general2EditText)).getText().toString();
				// UltraLight reads rows 3, 4 and 5, two of them hidden. Untouched, it sends key
				// "FFFFFFFFFFFF", key number "00" and block "02" along with READ_1ST.
				if (mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) {
					
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) {
					
					// Classic sends no key or key number, only the block number and row 6.
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
					
					// For Classic, row 6 is the read length, preset "00", and it travels under the
					// DESFire-named key mifareDesFireCardDataLength. Untouched, a Classic read
					// sends READ_1ST, block "02" and length "00".
					String strMifareCardDesFireReadDataLength 	= ((EditText) mDlgNFC.findViewById(R.id.general6EditText)).getText().toString();
					if ((strMifareCardDesFireReadDataLength != null) && (!strMifareCardDesFireReadDataLength.equalsIgnoreCase(""))) {
						data.put("mifareDesFireCardDataLength", strMifareCardDesFireReadDataLength);
					}
					
					 
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) {
					
					// DESFire sends key, key number and block number, followed by the AID, FID,
					// file offset and data length rows.
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
					// With the presets untouched, this gives eight keys in all, including AID
					// "000001", FID "00", offset "000000" and length "01". Rows 10 and 11 are
					// never read.
					putDesFireAddressRows(data);

				}
				
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// The same exchange call as the authenticate and write prompts; the READ_1ST entry
				// is what marks this request as a first read.
				nfcDataExchange(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		// show() returns at once; the request is built on confirm.
		mDlgNFC.show();
	}	
		
	/**
	 * Builds the read-next dialog, which has no inputs. Confirm sends only readNdefRecord set to
	 * READ_NEXT through nfcDataExchange, whatever the card type.
	 */
	public void promptForNfcDataExchangeReadNext() {
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		mDlgNFC.setTitle("NFC data exchange read next");

		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("NFC data exchange read next");
		
		// Row 1 is removed for every type except NTag21x. For NTag21x it is only made invisible,
		// so it still takes up layout space as an empty gap.
		if (mENUMNFCCardType != NFCCardType.NTAG21X) {
			((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setVisibility(View.GONE);						
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setVisibility(View.INVISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setVisibility(View.INVISIBLE);			
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.GONE);
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.GONE);
		((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.GONE);

		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// The confirm handler does not consult mENUMNFCCardType.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				// The map holds exactly this one entry.
				data.put("readNdefRecord", MSWisepadDeviceControllerResponseListener.ReadNdefRecord.READ_NEXT);
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// The exchange is called first and the dialog dismissed after the call returns.
				nfcDataExchange(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.show();
	}	
	
	
	/**
	 * Builds the write dialog. Row 1 takes the text to write, and the MIFARE rows follow the card
	 * type: row 2 (auth type, preset "0") and rows 3, 4 and 6 to 11 show only for DESFire, while
	 * block number shows for every type but NTag21x.
	 */
	public void promptForNfcDataExchangeWrite() {
		mDlgNFC = new Dialog(NFCCardBaseActivity.this, R.style.styleCustDlg);
		mDlgNFC.setContentView(R.layout.nfccard_string_input_dialog);
		mDlgNFC.setTitle("NFC data exchange write");

		mDlgNFC.setCanceledOnTouchOutside(false);
		((TextView) mDlgNFC.findViewById(R.id.nfccard_txt_title)).setText("NFC data exchange write");
		
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setVisibility(View.VISIBLE);
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setVisibility(View.VISIBLE);
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).setText("Write NDEF Record");
		((TextView) mDlgNFC.findViewById(R.id.general1TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setText("");
		((EditText) mDlgNFC.findViewById(R.id.general1EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().length());
		
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setText("Mifare Card Auth Type");
		((TextView) mDlgNFC.findViewById(R.id.general2TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setText("0");
		((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general2EditText)).getText().length());
		// DESFire is the only type that sees the auth-type row in this dialog.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) 
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.GONE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general2TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general2EditText)).setVisibility(View.VISIBLE);						
		}


		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setText("Mifare Card Key(new card, FFFFFFFFFFFF)");
		((TextView) mDlgNFC.findViewById(R.id.general3TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setText("FFFFFFFFFFFF");
		((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().length());
		// The key row shows only for DESFire. The UltraLight confirm branch in this dialog does
		// not read it, so unlike in the read prompts, no hidden key preset is sent.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC)
		)
		
		{
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.GONE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general3TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general3EditText)).setVisibility(View.VISIBLE);			
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setText("Mifare Card Key Number(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general4TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().length());
		// The key-number row shows only for DESFire, with the preset "00".
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) ||
				(mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC)
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.GONE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general4TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general4EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setText("Mifare Card Block Number(new card, 02)");
		((TextView) mDlgNFC.findViewById(R.id.general5TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setText("02");
		((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().length());
		// The block number row is hidden only for NTag21x, preset "02"; UltraLight and Classic
		// send it.
		if (	(mENUMNFCCardType == NFCCardType.NTAG21X) 
		)
		{
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.GONE);		
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general5TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general5EditText)).setVisibility(View.VISIBLE);						
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setText("Mifare Desfire Card AID(new card, 000001)");
		
		((TextView) mDlgNFC.findViewById(R.id.general6TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setText("000001");
		((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general6EditText)).getText().length());	
		// The second test follows from the first, so the AID row shows only for DESFire.
		if ( (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) && 
				(mENUMNFCCardType != NFCCardType.MIFARE_CLASSIC)
			) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.VISIBLE);	
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general6TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general6EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setText("Mifare Desfire Card FID(new card, 00)");
		((TextView) mDlgNFC.findViewById(R.id.general7TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setText("00");
		((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general7EditText)).getText().length());
		// From here the rows test for DESFire alone, which gives the same result as the two-part
		// test used for row 6.
		if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general7TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general7EditText)).setVisibility(View.GONE);
		}

		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setText("Mifare Desfire Card File Offset(new card, 000000)");
		((TextView) mDlgNFC.findViewById(R.id.general8TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setText("000000");
		((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general8EditText)).getText().length());
		// The offset row is DESFire-only, preset "000000".
		if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general8TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general8EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setText("Mifare Desfire Card Read Data Length(new card, 01)");
		((TextView) mDlgNFC.findViewById(R.id.general9TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setText("01");
		((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setSelection(((EditText) mDlgNFC.findViewById(R.id.general9EditText)).getText().length());
		// The length row is DESFire-only, preset "01"; despite its read label, it is sent in the
		// write request.
		if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.VISIBLE);			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general9TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general9EditText)).setVisibility(View.GONE);
		}
		
		
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setText("Mifare Desfire Card Special Operation Command(new card, FFFFFFFFFFFF)");
		((TextView) mDlgNFC.findViewById(R.id.general10TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setText("");
		// The command row is DESFire-only and starts empty; this dialog's confirm handler does not
		// read it.
		if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.VISIBLE);

		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general10TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general10EditText)).setVisibility(View.GONE);
		}
		
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setText("Mifare Desfire Card Special Operation Parameter");
		((TextView) mDlgNFC.findViewById(R.id.general11TextView)).getLayoutParams().width = 500;
		((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setText("");
		// The parameter row is DESFire-only and starts empty; it is not read on confirm.
		if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) 
		{
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.VISIBLE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.VISIBLE);
			
		}
		else {
			((TextView) mDlgNFC.findViewById(R.id.general11TextView)).setVisibility(View.GONE);
			((EditText) mDlgNFC.findViewById(R.id.general11EditText)).setVisibility(View.GONE);
		}
		
		((LinearLayout) mDlgNFC.findViewById(R.id.general1LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general2LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general3LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general4LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general5LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general6LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general7LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general8LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general9LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general10LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mDlgNFC.findViewById(R.id.general11LinearLayout)).setOrientation(LinearLayout.VERTICAL);
		
		// Confirm first requires write data, then adds the card-type keys, then sends the request.
		mDlgNFC.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();

				
				// Row 1 is read as typed. It is converted before the emptiness check, so the check
				// applies to the converted form.
				String writeDataString = ((EditText) mDlgNFC.findViewById(R.id.general1EditText)).getText().toString();
				
				Logs.v("MSWIPE_SDK", "writeDataSting " + writeDataString, true, true);
				// getBytes() uses the platform default charset, UTF-8 on Android, so one character
				// can become several bytes; "é", for example, gives two. Utils.stringToHexString
				// turns those bytes into a string, which replaces writeDataString.
				writeDataString = Utils.stringToHexString(writeDataString.getBytes());
				Logs.v("MSWIPE_SDK", "writeDataHEXSting " + writeDataString, true, true);
				// Only a non-empty converted string is passed through Utils.encodeNdefFormat and
				// stored under writeNdefRecord.
				if ((writeDataString != null) && (!writeDataString.equalsIgnoreCase(""))) {
            		data.put("writeNdefRecord", Utils.encodeNdefFormat(writeDataString));
				}
				else {
                	// Constants.showDialog reports the empty entry. The return that follows comes
                	// before any card-type key is read or nfcDataExchange is called, so no partial
                	// request goes out.
                	Constants.showDialog(NFCCardBaseActivity.this, "", "please enter valid data to write");
                	// nothing to write, keep the dialog open
                	return;
				}						
				
				
				// UltraLight and Classic each send only the block number from row 5, preset "02".
				// NTag21x matches no branch and sends writeNdefRecord alone.
				if (mENUMNFCCardType == NFCCardType.MIFARE_ULTRA_LIGHT) {
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_CLASSIC) {
					((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					
					String strMifareCardBlockNumber = ((EditText) mDlgNFC.findViewById(R.id.general5EditText)).getText().toString();
					if ((strMifareCardBlockNumber != null) && (!strMifareCardBlockNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardBlockNumber", strMifareCardBlockNumber);
					}
				}
				else if (mENUMNFCCardType == NFCCardType.MIFARE_DESFIRE) {
					
					// DESFire sends the key and key number from rows 3 and 4 but no block number,
					// then the addressing rows.
					String strMifareCardKey = ((EditText) mDlgNFC.findViewById(R.id.general3EditText)).getText().toString();
					if ((strMifareCardKey != null) && (!strMifareCardKey.equalsIgnoreCase(""))) {
						data.put("mifareCardKey", strMifareCardKey);
					}
					String strMifareCardKeyNumber = ((EditText) mDlgNFC.findViewById(R.id.general4EditText)).getText().toString();
					if ((strMifareCardKeyNumber != null) && (!strMifareCardKeyNumber.equalsIgnoreCase(""))) {
						data.put("mifareCardKeyNumber", strMifareCardKeyNumber);
					}
							
					// Untouched, a DESFire write sends writeNdefRecord, key "FFFFFFFFFFFF", key
					// number "00", AID "000001", FID "00", offset "000000" and length "01". Rows
					// 2, 10 and 11 are not sent.
					putDesFireAddressRows(data);
										
				}	
				
				Logs.v("MSWIPE_SDK", "data " + data, true, true);
				
				// As in the other prompts, the dialog is dismissed only after nfcDataExchange
				// returns.
				nfcDataExchange(data);
		    	mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlgNFC.dismiss();
			}
		});
		
		mDlgNFC.show();
	}	

	/**
	 * Adds the DESFire addressing rows that are not empty: AID, FID, file offset and data length.
	 * They come preset to "000001" for AID, "00" for FID, "000000" for offset and "01" for length,
	 * so these preset strings are sent unless the user clears them. The ninth row is labelled as a
	 * read data length and is sent under mifareDesFireCardDataLength in both the read and write
	 * requests.
	 */
	private void putDesFireAddressRows(Hashtable<String, Object> data) {
		// Reads through mDlgNFC, so it must run while mDlgNFC holds a dialog built on
		// nfccard_string_input_dialog, as it does inside the read-first and write confirm
		// handlers.
		String strMifareCardDesFireAID 	= ((EditText) mDlgNFC.findViewById(R.id.general6EditText)).getText().toString();
		if ((strMifareCardDesFireAID != null) && (!strMifareCardDesFireAID.equalsIgnoreCase(""))) {
			// Hashtable.put replaces any value already stored under the key. Neither caller adds
			// an AID before this call, so this is the AID's only source.
			data.put("mifareDesFireCardAID", strMifareCardDesFireAID);
		}
		String strMifareCardDesFireFID 	= ((EditText) mDlgNFC.findViewById(R.id.general7EditText)).getText().toString();
		if ((strMifareCardDesFireFID != null) && (!strMifareCardDesFireFID.equalsIgnoreCase(""))) {
			// The FID preset "00" is a non-empty string, so it is sent as is unless the field is
			// cleared.
			data.put("mifareDesFireCardFID", strMifareCardDesFireFID);
		}
		String strMifareCardDesFireFileOffset 	= ((EditText) mDlgNFC.findViewById(R.id.general8EditText)).getText().toString();
		if ((strMifareCardDesFireFileOffset != null) && (!strMifareCardDesFireFileOffset.equalsIgnoreCase(""))) {
			// The offset is sent as the typed text, with no padding or parsing, so "000000" stays
			// six characters.
			data.put("mifareDesFireCardFileOffset", strMifareCardDesFireFileOffset);
		}
		String strMifareCardDesFireReadDataLength 	= ((EditText) mDlgNFC.findViewById(R.id.general9EditText)).getText().toString();
		if ((strMifareCardDesFireReadDataLength != null) && (!strMifareCardDesFireReadDataLength.equalsIgnoreCase(""))) {
			// In the read-first path, Classic puts this same key from row 6. That branch never
			// calls this method, so the two sources never meet in one request.
			data.put("mifareDesFireCardDataLength", strMifareCardDesFireReadDataLength);
		}
	}
}
