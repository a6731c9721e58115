/*
 * Tests the agent flows reached from Home's "my" tab. The apply row opens a different screen
 * depending on the user's is_agent value: the application form, the review screen or the rejection
 * screen. The file also covers an agent's artist list with its three-tab enrolment progress, an
 * agent enrolling an artist through the shared EnterSteps helpers with a proof photo, the submit
 * button's dependence on ID length, and the rejection screen closing when there is nothing to
 * show. State is set by writing into the backend user maps that signIn and addUser return. Results
 * are read back from the backend's tables and stored objects.
 */
package com.garlavia.ylsj.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.agent.AgentActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterFailActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterReview;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterProgressActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterSecondActivity;
import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The agent application, an agent's artists and their progress, an agent enrolling an artist. */
public class AgentEnterTest extends EnterSteps {

    @Test
    public void theAgentStateDecidesWhatApplyOpens() throws Exception {
        // The map is the backend's own row for this user, so later puts change what the app
        // receives on its next request.
        Map<String, Object> user = signIn("13850001101");
        Activity home = myTab();
        click(home, R.id.my_user_apply_agent);
        Activity form = follow(home);
        assertTrue(form instanceof AgentEnterActivity);
        assertEquals("13850001101", text(form, R.id.agent_enter_phone_value));
        type(form, R.id.agent_enter_name_value, "王经纪");
        type(form, R.id.agent_enter_id_value, "44030519900101123X");
        type(form, R.id.agent_enter_company_name, "星光文化");
        click(form, R.id.agent_enter_qualification_img_add);
        pick(form, Uri.fromFile(photo("licence.jpg")));
        click(form, R.id.agent_enter_submit_apply);
        // After the submit the backend sets is_agent to 1, which is why the next tap on the same
        // row opens the review screen instead of the form.
        assertTrue(follow(form) instanceof AgentEnterReview);
        Map<String, Object> application = ArtistEnterTest.last(backend.table("agent_applications"));
        assertEquals("星光文化", application.get("company_name"));
        // The stored object key is the "szjm-ylsj/" prefix plus the key the application names, so
        // this proves the licence file itself was uploaded and not merely referenced.
        assertNotNull(backend.objects.get("szjm-ylsj/" + application.get("qualification")));
        assertEquals(1, user.get("is_agent"));

        click(home, R.id.my_user_apply_agent);
        assertTrue(follow(home) instanceof AgentEnterReview);

        // With is_agent 3 the row opens the rejection screen, whose reason text arrives after a
        // request; hence the waitFor instead of a direct read.
        user.put("is_agent", 3);
        user.put("agent_audit_failse", "营业执照不清晰");
        click(home, R.id.my_user_apply_agent);
        Activity fail = follow(home);
        waitFor(() -> "营业执照不清晰".equals(text(fail, R.id.agent_enter_fail_reason)));
        click(fail, R.id.agent_enter_fail_apply_again);
        assertTrue(follow(fail) instanceof AgentEnterActivity);
    }

    @Test
    public void anAgentSeesItsArtistsAndTheirEnrolmentProgress() throws Exception {
        Map<String, Object> agent = signIn("13850001201");
        // is_agent 2 makes the "my" tab show the agent page, which carries the my_agent_agent row.
        agent.put("is_agent", 2);
        Map<String, Object> artist = backend.addUser("13850001202");
        artist.put("is_actor", 2);
        artist.put("username", "苏晴");
        // Linking by agent_id is what puts this artist in the agent's list; exactly one row is
        // expected.
        artist.put("agent_id", agent.get("user_id"));
        // Seeds three applications with is_actor 1, 2 and 3, named by their state. Progress tab n
        // is then expected to show the application whose state is n+1: tab 0 shows the one named
        // with 1.
        for (int state = 1; state <= 3; state++) {
            backend.table("artist_applications").add(application(agent, "艺人" + state, state));
        }
        Activity home = myTab();
        click(home, R.id.my_agent_agent);
        Activity artists = follow(home);
        assertTrue(artists instanceof AgentActivity);
        View list = artists.findViewById(R.id.agent_artist_list);
        waitFor(() -> rows(list) == 1);
        assertEquals("苏晴", ((TextView) row(list, 0).findViewById(R.id.item_agent_artist_name)).getText().toString());
        assertEquals("ID:" + artist.get("id"), ((TextView) row(list, 0).findViewById(R.id.item_agent_artist_id)).getText().toString());

        click(artists, R.id.agent_artist_enter_progress);
        Activity progress = follow(artists);
        assertTrue(progress instanceof ArtistEnterProgressActivity);
        ViewPager pager = progress.findViewById(R.id.artist_enter_progress_pager);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // The check relies on getItem returning the very fragment the pager shows, because it
            // then waits on that fragment's view being created and its list filling.
            Fragment page = ((CommFragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            waitFor(() -> page.getView() != null && rows(page.getView().findViewById(R.id.artist_review_list)) > 0);
            View row = row(page.getView().findViewById(R.id.artist_review_list), 0);
            assertEquals("艺人" + (tab + 1), ((TextView) row.findViewById(R.id.item_artist_review_progress_name)).getText().toString());
        }
    }

    @Test
    public void anAgentEnrolsAnArtistWithProofs() throws Exception {
        Map<String, Object> agent = signIn("13850001301");
        agent.put("is_agent", 2);
        Activity home = myTab();
        click(home, R.id.my_agent_artist_enter);
        Activity type = follow(home);
        click(type, R.id.dialog_showbiz_type_check_agent);
        Activity second = follow(type);
        assertTrue(second instanceof ArtistEnterSecondActivity);
        // The proof section is visible only because this path applies on someone's behalf; the
        // self-enrolment test expects it GONE.
        assertEquals(View.VISIBLE, second.findViewById(R.id.artist_enter_second_prove).getVisibility());

        // profile with true adds one proof photo to the five personal photos, tags checks rows 0
        // and 2, and submit posts the application.
        submit(tags(profile(second, true)));

        Map<String, Object> application = ArtistEnterTest.last(backend.table("artist_applications"));
        assertEquals(agent.get("user_id"), application.get("applicant"));
        // applyType 2 marks an application made by an agent; for such an application the applicant
        // is the agent's user_id, not the artist's.
        assertEquals(2, application.get("applyType"));
        List<?> proofs = (List<?>) ((Map<?, ?>) application.get("form")).get("agentAuthorizations");
        assertNotNull(backend.objects.get("szjm-ylsj/" + proofs.get(0)));
        // The agent's own row keeps is_actor at 0 after the submit.
        assertEquals(0, agent.get("is_actor"));
    }

    @Test
    public void anIdNumberOfFewerThanEighteenCharactersKeepsSubmitOff() throws Exception {
        signIn("13850001401");
        Activity home = myTab();
        click(home, R.id.my_user_apply_agent);
        Activity form = follow(home);
        type(form, R.id.agent_enter_name_value, "王经纪");
        // Fourteen characters keep submit disabled even with a name and a licence. Eighteen
        // characters enable it, although no company name is typed here.
        type(form, R.id.agent_enter_id_value, "44030519900101");
        click(form, R.id.agent_enter_qualification_img_add);
        pick(form, Uri.fromFile(photo("licence.jpg")));
        assertFalse(form.findViewById(R.id.agent_enter_submit_apply).isEnabled());
        type(form, R.id.agent_enter_id_value, "44030519900101123X");
        assertTrue(form.findViewById(R.id.agent_enter_submit_apply).isEnabled());
    }

    @Test
    public void theRejectionScreenClosesWhenNothingWasRejected() throws Exception {
        signIn("13850001501");
        // The screen is launched directly for a user with no rejected application; it finishes
        // itself and explains why in a toast.
        Activity fail = launch(new Intent(context(), AgentEnterFailActivity.class));
        waitFor(fail::isFinishing);
        assertEquals("没有未通过的经纪人申请", toast());
    }

    /**
     * Builds an application row shaped like the ones the backend stores. is_actor carries the
     * progress state, and newId keeps each application_id unique.
     */
    private static Map<String, Object> application(Map<String, Object> agent, String name, int state) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("application_id", backend.newId());
        row.put("applicant", agent.get("user_id"));
        row.put("applyType", 2);
        row.put("name", name);
        row.put("artist_date", "2024-05-01 10:00");
        row.put("is_actor", state);
        return row;
    }
}
