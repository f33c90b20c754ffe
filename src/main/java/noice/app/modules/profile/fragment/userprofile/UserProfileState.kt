package noice.app.modules.profile.fragment.userprofile

/** The profile page state, as the page's content pieces name it. */
typealias UserProfileState = UserProfileViewModel.UserProfileState
