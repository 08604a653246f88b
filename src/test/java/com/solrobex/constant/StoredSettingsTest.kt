package com.solrobex.constant

import cn.tortaren.www.frame.FrameTestApplication
import cn.tortaren.www.frame.util.SpUtil

import com.solrobex.api.OauthInfoEntity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The login state and the chosen team are kept in SharedPreferences: a later reader of the same
 * key (as after a restart) gets what was written.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class StoredSettingsTest {

    @Test
    fun loginAndSelectedTeamAreKeptAcrossReads() {
        assertEquals(false, isLogin())
        login = true
        val storedLogin: Boolean by SpUtil(IS_LOGIN, false)
        assertTrue(storedLogin)

        selectTeamData = OauthInfoEntity(id = "7", nick = "团队A", oauthType = "VK")
        val storedTeam: OauthInfoEntity by SpUtil(SELECT_TEAM_DATA, OauthInfoEntity())
        assertEquals("7", storedTeam.id)
        assertEquals("团队A", storedTeam.nick)
    }
}
