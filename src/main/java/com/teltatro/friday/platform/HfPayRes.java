/*
 * Carries a purchase result (serial number, product id, amount and custom id) between components
 * as a Parcelable. Fields are written and read as string, string, int, string, and both sides must
 * keep that order.
 */
package com.teltatro.friday.platform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回傳資訊
 * 
 */
public class HfPayRes implements Parcelable {

	/** 序號 **/
	private String mSn = "";

	/** 產品編號 **/
	private String mProdId = "";

	/** 產品數量 **/
	private int mAmout = 0;

	/** Custom id **/
	private String mCustId = "";

	/**
	 * 設定序號
	 * 
	 * @param sn
	 */
	public void setSn(String sn) {
		this.mSn = sn;
	}

	/**
	 * 取得序號
	 * 
	 * @return
	 */
	public String getSn() {
		return this.mSn;
	}

	/**
	 * 設定產品編號
	 * 
	 * @param id
	 */
	public void setProductId(String id) {

		// Null is ignored and the previous id is kept; for example, a parcel carrying a null
		// product id reads back with the empty default, while a null serial or custom id stays
		// null.
		if (id != null) {
			this.mProdId = id;
		}
	}

	/**
	 * 取得產品編號
	 * 
	 * @return
	 */
	public String getProductId() {
		return this.mProdId;
	}

	/**
	 * 設定產品數量
	 * 
	 * @param amount
	 */
	public void setAmount(int amount) {
		// The amount is stored as given and defaults to 0 when never set.
		this.mAmout = amount;
	}

	/**
	 * 取得產品數量
	 * 
	 * @return
	 */
	public int getAmount() {
		return mAmout;
	}

	/**
	 * Custom id
	 * 
	 * @param custId
	 */
	public void setCustId(String custId) {
		mCustId = custId;
	}

	/**
	 * Custom id
	 * 
	 * @return
	 */
	public String getCustId() {
		return mCustId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<HfPayRes> CREATOR = new Parcelable.Creator<HfPayRes>() {
		@Override
		public HfPayRes createFromParcel(Parcel in) {
			// Read in the same order writeToParcel wrote, so the product id passes through the
			// null check above.
			HfPayRes res = new HfPayRes();
			res.setSn(in.readString());
			res.setProductId(in.readString());
			res.setAmount(in.readInt());
			res.setCustId(in.readString());
			return res;
		}

		@Override
		public HfPayRes[] newArray(int size) {
			return new HfPayRes[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(getSn());
		dest.writeString(getProductId());
		dest.writeInt(getAmount());
		dest.writeString(getCustId());
	}
}
