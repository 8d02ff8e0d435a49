/*
 * Turns the user-profile screen's actions into screen changes through PresentationController, and
 * saves the marketing-consent switch through SaveProfile. Most handlers open one screen with a use
 * case. The back handler closes the user-profile scope and then pops the back stack. The switch's
 * LiveData starts from the stored profile value and is set again from each save response.
 */
package com.ralvirex.premiumapp3.services.userprofile

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.post

class UserProfileController : BaseController(), IUserProfileActionController
{
	override fun onUserProfileBackClicked()
	{
		Bootstrap.close(Bootstrap.USER_PROFILE_SCOPE)
		PresentationController.popBackStack()
	}

	override fun onEmailClicked()
	{
		PresentationController.showEmail(PresentationController.UseCase.ChangeEmail)
	}

	override fun onNameClicked()
	{
		PresentationController.showName(PresentationController.UseCase.ChangeName)
	}

	override fun onPhoneClicked()
	{
		PresentationController.showTelephone(PresentationController.UseCase.ChangePhone)
	}

	override fun onPasswordClicked()
	{
		// An account whose password is not yet enabled gets the SetPassword flow instead of
		// ChangePassword.
		if(ProfileController.passwordEnabled)
		{
			PresentationController.showSetPassword(PresentationController.UseCase.ChangePassword)
		}
		else
		{
			PresentationController.showSetPassword(PresentationController.UseCase.SetPassword)
		}
	}

	override fun onForgotPasswordClicked()
	{
		PresentationController.showValidateCode(PresentationController.UseCase.UserForgotPassword)
	}

	override fun onDeleteProfileClicked()
	{
		PresentationController.showDeleteAccount()
	}

	override val marketingChecked: MutableLiveData<Boolean> = MutableLiveData(ProfileController.profile.marketingAllowed)

	override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.UPDATE_PROFILE }

	override fun onMarketingChecked(isChecked: Boolean)
	{
		// Nothing is sent when logged out, or when the new value equals the stored one, so setting
		// the switch to its current state makes no request.
		if(!ProfileController.isLoggedIn() || isChecked == ProfileController.profile.marketingAllowed)
		{
			return
		}

		loading(true)
		// Only the marketing flag is passed; every other profile field is null. The call is added
		// to networkCalls.
		networkCalls.add(SaveProfile.perform(null,
		                                     null,
		                                     null,
		                                     null,
		                                     null,
		                                     null,
		                                     null,
		                                     null,
		                                     isChecked,
		                                     500L) { response ->
			loading(false)
			if(response.isSuccess)
			{
				ProfileController.updateProfile(response)
				// The Firebase marketing subscription follows the value the server returned, not
				// isChecked.
				if(response.marketingAllowed)
				{
					ProfileController.subscribeFirebaseMarketing()
				}
				else
				{
					ProfileController.unsubscribeFirebaseMarketing()
				}
			}
			else
			{
				error(R.string.error_title,
				      R.string.error_message)
			}
			// This runs after success and after failure alike, so the switch always shows what the
			// response reports.
			marketingChecked.post(response.marketingAllowed)
		})
	}
}
