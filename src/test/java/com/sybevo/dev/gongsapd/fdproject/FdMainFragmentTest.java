/*
 * Hosts FdMainFragment for an engineer account with no station and checks that the tab layout is
 * built and a refusal dialog appears. It also checks that the station detail service is never
 * called.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.fragments.fd.FdMainFragment;

import org.junit.Test;

/** Job 10: FdMainFragment builds with its layout. */
public class FdMainFragmentTest extends FdTestCase {

    @Test
    public void anAccountWithoutAStationIsToldItCannotUseTheChannel() throws Exception {
        login(ENGINEER);
        FdMainFragment station = host(new FdMainFragment());
        assertNotNull(station.getView().findViewById(R.id.tl_fd));
        assertEquals("fd채널 사용 불가 계정입니다\n필요 시 고객센터로 문의 부탁드립니다", dialogMessage());
        // Zero recorded calls shows the refusal happens before any station data is requested.
        assertEquals(0, requests("GET_FD_Distributor_mgr_Detail_View").size());
    }
}
