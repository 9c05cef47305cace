/*
 * Reports how a card was processed: kernel ID, process type, ODA type and result, and transaction
 * medium. All five are fixed by the constructor, since the class has no setters.
 * ClssGetProcessType in ClssKernelApi returns this type. The constants give names for the process
 * type, ODA type and medium values, plus a block of negative security error codes.
 */
package com.lordador.clsskernel;

public class ClssProcessTypeInfo {

	private int kernelID ;
	private int processType;
	private int odaType;
	private int odaResult;
	private int trasnaction_medium;
	// process type
	public static final int	PROCESS_TYPE_EMV					= 0;//EMV Card
	/**
	 * Values to compare getProcessType against; they run 0 to 2 with no gaps.
	 */
	public static final int	PROCESS_TYPE_MSTRIPE				= 1;//Magnetic card
	public static final int	PROCESS_TYPE_OTHER					= 2;//OTHER

	// ODA_TYPE
	public static final int	ODA_TYPE_NONE						= 0;//No ODA
	public static final int	ODA_TYPE_SDA						= 1;//SDA
	public static final int	ODA_TYPE_DDA						= 2;//DDA
	public static final int	ODA_TYPE_CDA						= 3;//CDA

	/**
	 * The *_FOR_ONLINE values follow CDA, and each equals its plain counterpart plus 3: for
	 * example, DDA is 2 and DDA for online is 5.
	 */
	public static final int ODA_TYPE_SDA_FOR_ONLINE				= 4;	//SDA for online
	public static final int ODA_TYPE_DDA_FOR_ONLINE				= 5;	//DDA for online
	public static final int ODA_TYPE_CDA_FOR_ONLINE				= 6;	//CDA for online

	// TRANSACTION_MEDIUM
	public static final int	MEDIUM_UNKNOW							= 0;
	/**
	 * Values for trasnaction_medium; MEDIUM_UNKNOW is 0, the same as an int field's default.
	 */
	public static final int MEDIUM_CARD 						= 1;
	public static final int MEDIUM_MOBILE						= 2;
	/**
	 * Base of the security error codes. Each code below is this base minus a fixed offset, so all
	 * of them lie between -100099 and -100001 and cannot clash with the small non-negative type
	 * values above. Example: CAPK_NOT_FOUND is -100000 - 2 = -100002.
	 */
	public final static int EMVCO_ERROR_SECURITY               = -100000;
	public final static int EMVCO_SECURITY_ERROR_TAG_MISSING   = EMVCO_ERROR_SECURITY - 1;
	public final static int EMVCO_SECURITY_ERROR_CAPK_NOT_FOUND = EMVCO_ERROR_SECURITY - 2;
	public final static int EMVCO_SECURITY_ERROR_CERTLENGTH     = EMVCO_ERROR_SECURITY - 3;
	public final static int EMVCO_SECURITY_ERROR_RECOVERKEY     = EMVCO_ERROR_SECURITY - 4;
	public final static int EMVCO_SECURITY_ERROR_DATAHEADER     = EMVCO_ERROR_SECURITY - 5;
	public final static int EMVCO_SECURITY_ERROR_FORMATWRONG    = EMVCO_ERROR_SECURITY - 6;
	public final static int EMVCO_SECURITY_ERROR_DATATAILER     = EMVCO_ERROR_SECURITY - 7;
	public final static int EMVCO_SECURITY_ERROR_MODULUSLENGTH  = EMVCO_ERROR_SECURITY - 8;
	public final static int EMVCO_SECURITY_ERROR_9F4AERR        = EMVCO_ERROR_SECURITY - 9;
	public final static int EMVCO_SECURITY_ERROR_RECOVERHASH    = EMVCO_ERROR_SECURITY - 10;
	public final static int EMVCO_SECURITY_ERROR_PANNOTMATCH    = EMVCO_ERROR_SECURITY - 11;
	public final static int EMVCO_SECURITY_ERROR_CERTEXPIRED    = EMVCO_ERROR_SECURITY - 12;
	public final static int EMVCO_SECURITY_ERROR_CERTREVOC      = EMVCO_ERROR_SECURITY - 13;
	public final static int EMVCO_SECURITY_ERROR_ALGORITHM      = EMVCO_ERROR_SECURITY - 14;
	public final static int EMVCO_SECURITY_ERROR_INVALID_CAPK   = EMVCO_ERROR_SECURITY - 15;
	public final static int EMVCO_SECURITY_ERROR_ERR9F69        = EMVCO_ERROR_SECURITY - 16;
	public final static int EMVCO_SECURITY_ERROR_ICCVER         = EMVCO_ERROR_SECURITY - 17;
	public final static int EMVCO_SECURITY_ERROR_FDDAVER        = EMVCO_ERROR_SECURITY - 18;
	public final static int EMVCO_SECURITY_ERROR_NO9F4B         = EMVCO_ERROR_SECURITY - 19;
	public final static int EMVCO_SECURITY_ERROR_SDADLEN        = EMVCO_ERROR_SECURITY - 20;
	public final static int EMVCO_SECURITY_ERROR_RECOVERSDAD    = EMVCO_ERROR_SECURITY - 21;
	public final static int EMVCO_SECURITY_ERROR_NO9F37         = EMVCO_ERROR_SECURITY - 22;
	public final static int EMVCO_SECURITY_ERROR_NO9F02         = EMVCO_ERROR_SECURITY - 23;
	public final static int EMVCO_SECURITY_ERROR_NO5F2A         = EMVCO_ERROR_SECURITY - 24;
	public final static int EMVCO_SECURITY_ERROR_VERIFYSM       = EMVCO_ERROR_SECURITY - 25;
	public final static int EMVCO_SECURITY_ERROR_CIDNOTMATCHED  = EMVCO_ERROR_SECURITY - 26;
	public final static int EMVCO_SECURITY_ERROR_CDAHASH1       = EMVCO_ERROR_SECURITY - 27;
	public final static int EMVCO_SECURITY_ERROR_CDAHASH2       = EMVCO_ERROR_SECURITY - 28;
	public final static int EMVCO_SECURITY_ERROR_CIDNOMATCH     = EMVCO_ERROR_SECURITY - 29;
	public final static int EMVCO_SECURITY_ERROR_SSADLEN        = EMVCO_ERROR_SECURITY - 30;
	public final static int EMVCO_SECURITY_ERROR_RECOVERSSAD    = EMVCO_ERROR_SECURITY - 31;
	public final static int EMVCO_SECURITY_ERROR_REARRECORD_FORMAT    = EMVCO_ERROR_SECURITY - 32;
	public final static int EMVCO_SECURITY_ERROR_HASHALGINDICATOR    = EMVCO_ERROR_SECURITY - 33;
	/**
	 * No code in this class uses offsets 34 through 98, so OTHER, at -100099, sits apart from the
	 * numbered codes, which end at -100033.
	 */
	public final static int EMVCO_SECURITY_ERROR_OTHER          = EMVCO_ERROR_SECURITY - 99;

	/**
	 * Stores all five values as given, without checking them against the constants above.
	 */
	public ClssProcessTypeInfo( int kernelID, int processType, int odaType, int odaResult, int trasnaction_medium ) {
		this.kernelID = kernelID;
		this.processType = processType;
		this.odaType = odaType;
		this.odaResult = odaResult;
		this.trasnaction_medium = trasnaction_medium;
	}

	public int getKernelID() {
		return kernelID;
	}

	public int getOdaResult() {
		return odaResult;
	}

	public int getOdaType() {
		return odaType;
	}

	public int getProcessType() {
		return processType;
	}

	public int getTrasnaction_medium() {
		return trasnaction_medium;
	}
}
