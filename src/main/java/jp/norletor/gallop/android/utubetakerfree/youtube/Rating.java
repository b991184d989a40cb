package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Rating values are kept as given text, except average, which is parsed to a Float.
 */
public class Rating {

	/** 評価情報 */
	private Float average = Float.MIN_VALUE;

	/** 評価情報 */
	private String max = "";

	/** 評価情報 */
	private String min = "";

	/** 評価をした人数*/
	private String numRaters = "";

	/** ratings/relの情報 */
	private String rel = "";

	//- - - - - - - - -//
	//   accessor
	//- - - - - - - - -//
	/**
	 * averageを返します。
	 * @return averageを返します。
	 */
	public Float getAverage() {
		return average;
	}

	/**
	 * averageを設定します。
	 * @param average
	 * 		averageを設定します。
	 */
	public void setAverage(String average) {
		// Float.parseFloat throws NumberFormatException on malformed text and NullPointerException
		// on null. The previous average is then kept.
		this.average = Float.parseFloat(average);
	}

	/**
	 * maxを返します。
	 * @return maxを返します。
	 */
	public String getMax() {
		return max;
	}

	/**
	 * maxを設定します。
	 * @param max
	 * 		maxを設定します。
	 */
	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * minを返します。
	 * @return minを返します。
	 */
	public String getMin() {
		return min;
	}

	/**
	 * minを設定します。
	 * @param min
	 * 		minを設定します。
	 */
	public void setMin(String min) {
		this.min = min;
	}

	/**
	 * numRatersを返します。
	 * @return numRatersを返します。
	 */
	public String getNumRaters() {
		return numRaters;
	}

	/**
	 * numRatersを設定します。
	 * @param numRaters
	 * 		numRatersを設定します。
	 */
	public void setNumRaters(String numRaters) {
		this.numRaters = numRaters;
	}

	/**
	 * relを返します。
	 * @return relを返します。
	 */
	public String getRel() {
		return rel;
	}

	/**
	 * relを設定します。
	 * @param rel
	 * 		relを設定します。
	 */
	public void setRel(String rel) {
		this.rel = rel;
	}

	//- - - - - - - - -//
	//   Constructor
	//- - - - - - - - -//
	 public Rating() {}

	 /**
	  * Every constructor taking average parses it the same way and fails the same way on bad text.
	  */
	 public Rating(String average) {
		 this.average = Float.parseFloat(average);
	 }

	 public Rating(String average, String max, String min) {
		 this.average = Float.parseFloat(average);
		 this.max = max;
		 this.min = min;
	 }

	 public Rating(String average, String max, String min, String numRaters) {
		 this.average = Float.parseFloat(average);
		 this.max = max;
		 this.min = min;
		 this.numRaters = numRaters;
	 }

	 public Rating(String average, String max, String min, String numRaters, String rel) {
		 this.average = Float.parseFloat(average);
		 this.max = max;
		 this.min = min;
		 this.numRaters = numRaters;
		 this.rel = rel;
	 }
}
