// Stand-in for EditImageEventEntity of the app's PictureSelector fork (the served pictureselector
// v2.7.3-rc06 lacks it): the EventBus message that an edited image replaces the one at position.
package com.luck.picture.lib.entity

class EditImageEventEntity(val position: Int, val localMedia: LocalMedia)
