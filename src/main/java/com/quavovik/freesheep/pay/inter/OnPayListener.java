/*
 * Callback contract with one method for a successful payment and one for a failed payment.
 */
package com.quavovik.freesheep.pay.inter;

public interface OnPayListener {
	void paySuccessListener();
	void payFailedListener();
}
