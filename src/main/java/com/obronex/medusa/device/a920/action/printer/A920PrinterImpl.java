/*
 * Prints on a PAX terminal through the NeptuneLite DAL and reports fixed capabilities: JPG, 384
 * pixels wide, at most 5000 pixels tall, one-bit monochrome. Each print call starts a new thread,
 * returns PENDING at once and reports the outcome later through the PrintListener. The thread
 * calls init(), which resolves the Android context from MedusaConfig and stores the DAL in a
 * shared field, then queues the data, applies the same gray and step settings, starts the job,
 * maps the status code to a message and sends a success JSON or an error JSON from sendErrorJson.
 */
package com.obronex.medusa.device.a920.action.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.platform.android.IContextWrapper;
import com.obronex.medusa.sdk.EzeBlob;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;
import com.pax.dal.IDAL;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class A920PrinterImpl implements IPrinterInterface {
	private static final Logger LOGGER = LoggerFactory.getLogger(A920PrinterImpl.class);
	private Context context;
	/**
	 * Shared by every print thread and reassigned by each init(); if getDal throws, the value from
	 * an earlier call stays, so null means no fetch has yet returned a DAL or the latest one
	 * returned null.
	 */
	IDAL dal;

	@Override
	public boolean isPrinterSupported() {
		return true;
	}

	@Override
	public String getFileFormat() {
		return "JPG";
	}

	@Override
	public int getWidthInPixel() {
		return 384;
	}

	@Override
	public int getMaxHeightInPixel() {
		return 5000;
	}

	@Override
	public String getReceiptImageType() {
		return "MONOCHROME_ONE_BIT";
	}

	/**
	 * Returns DEV_NOT_CONNECTED when no DAL is available, SUCCESS once the printer's own init
	 * succeeds, and NOT_SUPPORTED when that init throws PrinterDevException; exceptions from
	 * getDal are only logged, leaving the null check to decide.
	 */
	@Override
	public EzeStatus init() {
		context = MedusaConfig.resolve(IContextWrapper.class).getContext();
		try {
			dal = NeptuneLiteUser.getInstance().getDal(context);
		} catch (Exception e) {
			LOGGER.info("Exception in initialize: " + e.getMessage());
		}
		if (dal == null) {
			return EzeStatus.DEV_NOT_CONNECTED;
		}
		try {
			// isConnected() returns true in this class, so with a DAL present the printer init is
			// always attempted.
			if (isConnected()) {
				dal.getPrinter().init();
				return EzeStatus.SUCCESS;
			} else {
				return EzeStatus.DEV_NOT_CONNECTED;
			}
		} catch (PrinterDevException e) {
			LOGGER.info("PrinterDevException in initializePrinter: " + e.getMessage());
		}
		return EzeStatus.NOT_SUPPORTED;
	}

	@Override
	public EzeStatus printImage(EzeImage image, PrintListener printListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The status from init() is not checked; only a null DAL stops the job, so
					// printing goes ahead even after init() returned NOT_SUPPORTED.
					init();
					if (dal == null) {
						sendErrorJson(printListener, "Printer Generic Error");
						return;
					}

					// ret stays -1 when there is nothing to print, which fails the ret == 0 test
					// below and sends the "Print Data not found" error.
					int ret = -1;
					String printMsg = null;
					if(image==null){
						printMsg = "Print Data not found";
					}else{
						BitmapFactory.Options options =  new BitmapFactory.Options();
						options.inScaled = true;

						if(image!=null){

							EzeBlob blob = image.getDataBlob();
							// Decodes the blob's bytes from offset 0 up to getLength() into a
							// Bitmap, which is queued before start() runs the job.
							Bitmap bitmap = BitmapFactory.decodeByteArray(blob.getData(), 0, blob.getLength());

							dal.getPrinter().printBitmap(bitmap);
						}

						dal.getPrinter().setGray(4);
						dal.getPrinter().step(150);

						// start() returns the printer status code; the switch turns known codes
						// into messages, e.g. 2 gives "Out of paper " and an unlisted code such as
						// 7 gives "Printer Generic Error".
						ret = dal.getPrinter().start();
						switch (ret) {
							case 0:
								printMsg = "Print success ";
								break;
							case 1:
								printMsg = "Printer is busy ";
								break;
							case 2:
								printMsg = "Out of paper ";
								break;
							case 3:
								printMsg = "The format of print data packet error ";
								break;
							case 4:
								printMsg = "Printer malfunctions ";
								break;
							case 8:
								printMsg = "Printer over heats ";
								break;
							case 9:
								printMsg = "Printer voltage is too low";
								break;
							case 240:
								printMsg = "Printing is unfinished ";
								break;
							case 252:
								printMsg = "The printer has not installed font library ";
								break;
							case 254:
								printMsg = "Data package is too long ";
								break;
							default:
								printMsg = "Printer Generic Error";
								break;
						}
					}



					// Only status 0 counts as success and sends {"success":true} with SUCCESS;
					// every other value, including -1, goes out as a PRINTER_ERROR JSON carrying
					// printMsg.
					if (ret == 0) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("success", true);
						printListener.statusUpdate(EzeStatus.SUCCESS, jsonObject.toString());
					} else {
						sendErrorJson(printListener, printMsg);
					}
				} catch (PrinterDevException | JSONException e) {
					// Printer and JSON failures are logged and passed to the listener with the
					// exception message, so the caller still gets a result.
					LOGGER.info("Exception in printBitmap: " + e.getMessage());
					sendErrorJson(printListener, e.getMessage());
				}
			}
		}).start();
		// Returned before the thread has done any work; the real outcome arrives only through
		// printListener.
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus printText(String text, PrintListener printListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					init();
					if (dal == null) {
						sendErrorJson(printListener, "Printer Generic Error");
						return;
					}

					int ret = -1;
					String printMsg = null;
					// Text without content, as judged by StringUtils.hasText, never reaches the
					// printer and is reported as "Print Data not found".
					if(!StringUtils.hasText(text)){
						printMsg = "Print Data not found";
					}else{
						dal.getPrinter().printStr(text, null);
						dal.getPrinter().setGray(4);
						dal.getPrinter().step(150);

						ret = dal.getPrinter().start();
						switch (ret) {
							case 0:
								printMsg = "Print success ";
								break;
							case 1:
								printMsg = "Printer is busy ";
								break;
							case 2:
								printMsg = "Out of paper ";
								break;
							case 3:
								printMsg = "The format of print data packet error ";
								break;
							case 4:
								printMsg = "Printer malfunctions ";
								break;
							case 8:
								printMsg = "Printer over heats ";
								break;
							case 9:
								printMsg = "Printer voltage is too low";
								break;
							case 240:
								printMsg = "Printing is unfinished ";
								break;
							case 252:
								printMsg = "The printer has not installed font library ";
								break;
							case 254:
								printMsg = "Data package is too long ";
								break;
							default:
								printMsg = "Printer Generic Error";
								break;
						}
					}



					if (ret == 0) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("success", true);
						printListener.statusUpdate(EzeStatus.SUCCESS, jsonObject.toString());
					} else {
						sendErrorJson(printListener, printMsg);
					}
				} catch (PrinterDevException | JSONException e) {
					LOGGER.info("Exception in printBitmap: " + e.getMessage());
					sendErrorJson(printListener, e.getMessage());
				}
			}
		}).start();
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus printTextPairs(String[] text1, String[] text2, PrintListener printListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String textPrint = "";
					init();
					if (dal == null) {
						sendErrorJson(printListener, "Printer Generic Error");
						return;
					}
					int ret = -1;
					String printMsg = null;
					// Both arrays must be non-empty and of equal length, and a pair is printed
					// only when both entries have text. For text1 = {"Amount", "Tip"} and text2 =
					// {"10", ""}, textPrint becomes "Amount    10\n" and the Tip pair is dropped;
					// if every pair is dropped the job reports "Print Data not found".
					if(text1.length >0 && text2.length > 0){
						if(text1.length != text2.length){
							printMsg = "Key Value pair not matching";
						}else{
							for(int i=0; i<text1.length;i++){
								if(StringUtils.hasText(text1[i]) && StringUtils.hasText(text2[i])){
									textPrint = textPrint+text1[i]+"    "+text2[i]+"\n";
								}
							}
							if(StringUtils.hasText(textPrint)){
								dal.getPrinter().printStr(textPrint, null);
								dal.getPrinter().setGray(4);
								dal.getPrinter().step(150);

								ret = dal.getPrinter().start();
								switch (ret) {
									case 0:
										printMsg = "Print success ";
										break;
									case 1:
										printMsg = "Printer is busy ";
										break;
									case 2:
										printMsg = "Out of paper ";
										break;
									case 3:
										printMsg = "The format of print data packet error ";
										break;
									case 4:
										printMsg = "Printer malfunctions ";
										break;
									case 8:
										printMsg = "Printer over heats ";
										break;
									case 9:
										printMsg = "Printer voltage is too low";
										break;
									case 240:
										printMsg = "Printing is unfinished ";
										break;
									case 252:
										printMsg = "The printer has not installed font library ";
										break;
									case 254:
										printMsg = "Data package is too long ";
										break;
									default:
										printMsg = "Printer Generic Error";
										break;
								}


							}else{
								printMsg = "Print Data not found";
							}

						}
					}else{
						printMsg = "Print Data not found";
					}

					if (ret == 0) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("success", true);
						printListener.statusUpdate(EzeStatus.SUCCESS, jsonObject.toString());
					} else {
						sendErrorJson(printListener, printMsg);
					}
				} catch (PrinterDevException | JSONException e) {
					LOGGER.info("Exception in printBitmap: " + e.getMessage());
					sendErrorJson(printListener, e.getMessage());
				}
			}
		}).start();
		return EzeStatus.PENDING;
	}

	/**
	 * Sends {"errorCode": PRINTER_ERROR as a string, "errorMessage": message} with PRINTER_ERROR;
	 * if building that JSON fails, the listener still gets PRINTER_ERROR, with an empty JSONObject
	 * instead.
	 */
	private void sendErrorJson(PrintListener printListener, String errorMessage) {
		try {
			JSONObject error = new JSONObject();
			error.put("errorCode", EzeStatus.PRINTER_ERROR.toString());
			error.put("errorMessage", errorMessage);
			printListener.statusUpdate(EzeStatus.PRINTER_ERROR, error.toString());
		} catch (JSONException e) {
			printListener.statusUpdate(EzeStatus.PRINTER_ERROR, new JSONObject());
		}
	}

	/**
	 * Always true, so init() never takes its DEV_NOT_CONNECTED branch once a DAL has been found.
	 */
	boolean isConnected(){
		return true;
	}
}
