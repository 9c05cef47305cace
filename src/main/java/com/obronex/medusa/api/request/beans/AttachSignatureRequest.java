/*
 * Request bean for attaching a signature image to a transaction, carrying the image as
 * deflate-compressed Base64 text with its size and MIME type. cloneFields fills the image fields
 * from an EzeImage, and the transaction id, session key, additional amount and EMI id must be set
 * through their setters.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeImage;
import com.obronex.utils.DeflateUtils;
import com.obronex.utils.crypto.Base64EncodingUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachSignatureRequest extends BaseRequest {
	private static final Logger LOGGER = LoggerFactory.getLogger(AttachSignatureRequest.class);
	private String txnId;
	private String sessionKey;
	private String signatureData;
    private int width;
    private int height;
    private double amountAdditional;
    private String imageType;
    private String compression;
    private long emiId;

	public String getTxnId() {
		return txnId;
	}
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getSignatureData() {
		return signatureData;
	}
	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getAmountAdditional() {
		return amountAdditional;
	}

	public void setAmountAdditional(double amountAdditional) {
		this.amountAdditional = amountAdditional;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public String getCompression() {
		return compression;
	}
	public void setCompression(String compression) {
		this.compression = compression;
	}

	public long getEmiId() {
		return emiId;
	}

	public void setEmiId(long emiId) {
		this.emiId = emiId;
	}

	/**
	 * Copies height and width, maps the image type to a MIME string, then compresses the raw bytes
	 * and stores them Base64-encoded.
	 */
	public void cloneFields(EzeImage ezeImage) {
		setHeight(ezeImage.getHeight());
		setWidth(ezeImage.getWidth());
		// With a null type, or one outside the four cases, imageType keeps its earlier value.
		if(ezeImage.getType() != null) {
			switch(ezeImage.getType()) {
				case PNG:
					setImageType("image/png");
					break;
				case GIF:
					setImageType("image/gif");
					break;
				case JPEG:
					setImageType("image/jpeg");
					break;
				case BMP:
					setImageType("image/bmp");
					break;
				default:
					break;
			}
		}
		// Starts empty so that a failed compression still leaves an array to encode.
		byte[] compressed = new byte[0];
		try {
			compressed = DeflateUtils.compress(ezeImage.getDataBlob().getData());
			// Set only after compress returns, so the label stays unchanged when compression
			// fails.
			setCompression(java.util.zip.Deflater.class.getName());
		} catch (IOException e) {
			LOGGER.info("Exception: " + e.getMessage());
		}

		String base64Encoded = Base64EncodingUtil.encodeToString(compressed);
		setSignatureData(base64Encoded);
	}
}
