/*
 * Validates the bind form on BindAccountView and submits it. All three text fields must be
 * non-empty and both consent flags set, and the password and confirmation must match, before
 * ApiClient.bindAccount is called with the device UDID.
 */
package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

class BindSubmitListener implements View.OnClickListener
{
	final BindAccountView owner;
	
	BindSubmitListener(BindAccountView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
        if(!owner.transitioning)
        {
			owner.transitioning = true;

			// getText() is checked for null before its length. If any field is empty but both
			// boxes are ticked, the password alert is shown; otherwise the consent alert is shown.
			if(owner.accountField.getText() != null && owner.accountField.getText().length() > 0 && owner.passwordField.getText() != null && owner.passwordField.getText().length() > 0 && owner.confirmField.getText() != null && owner.confirmField.getText().length() > 0 && owner.serviceAgreed && owner.personAgreed)
			{
				if(owner.passwordField.getText().toString().equals(owner.confirmField.getText().toString()))
				{
					String udid = BaseMethod.getUdid();
	
					BaseMethod.showProgressDialog("請稍候");
	
					owner.hideKeyboard();
	
					ApiClient.bindAccount(owner.accountField.getText().toString(),owner.passwordField.getText().toString(),udid);
				}
				else
				{
					// Every rejection path clears transitioning so the form can be submitted
					// again; a successful submit leaves it set.
					owner.transitioning = false;
	
					BaseMethod.hideProgressDialog();
					BaseMethod.getAlertDialog("錯誤","請再次確認密碼").show();
				}
			}
			else
			{
				if(owner.serviceAgreed && owner.personAgreed)
				{
					owner.transitioning = false;
	
					BaseMethod.hideProgressDialog();
					BaseMethod.getAlertDialog("錯誤","請再次確認密碼").show();
				}
				else
				{
					owner.transitioning = false;
	
					BaseMethod.hideProgressDialog();
					BaseMethod.getAlertDialog("錯誤","請勾選會員服務條款及個人資料同意書").show();
				}
			}			
        }
	}
}
