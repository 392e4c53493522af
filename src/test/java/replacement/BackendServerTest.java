package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import daniel.rocha.carnaval2015.api.EventsAPI;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.GetEventsRequestParams;
import daniel.rocha.carnaval2015.api.model.GetLastMessagesResponse;
import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.api.model.SendMessageParams;
import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The backend's replacement through the app's own Retrofit interfaces: presence, a match from two likes, a chat. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private User login(String facebookId, String name, String gender, String interest) throws IOException {
        User user = new User();
        user.setFacebookId(facebookId);
        user.setName(name);
        user.setEmail(facebookId + "@mail.example");
        user.setBirthday("10/02/1996");
        user.setPublicMatch(true);
        LoginParams params = new LoginParams();
        params.setUser(user);
        params.setGender(gender);
        params.setMatchInterests(new ArrayList<>(Arrays.asList(interest)));
        return ServiceGenerator.createService(UserAPI.class).login(params).execute().body();
    }

    private UserAPI api(User user) {
        return ServiceGenerator.createService(UserAPI.class, user, "test", context);
    }

    private TryMatchRequestParams like(User target) {
        TryMatchRequestParams params = new TryMatchRequestParams();
        params.setUserId(target.getId());
        params.setMatchStatusId(1);
        params.setEventId(1);
        return params;
    }

    @Test
    public void twoLikesAtAConfirmedBlocoMakeAMatchAndAChat() throws IOException {
        ReplacementServer.start();
        User ana = login("fb-ana", "Ana", "F", "M");
        User beto = login("fb-beto", "Beto", "M", "F");

        // the unsigned call is refused with the error body the app reads
        Response<String> unsigned = ServiceGenerator.createService(UserAPI.class).confirmPresence(1).execute();
        assertEquals(401, unsigned.code());
        assertEquals("Sua sessão expirou, faça login novamente.", ErrorUtils.parseError(unsigned).message());

        GetEventsRequestParams rio = new GetEventsRequestParams();
        rio.setInitials("RJ");
        EventsAPI events = ServiceGenerator.createService(EventsAPI.class, ana, "test", context);
        int before = events.getBlocosByCity(rio).execute().body().getEvents().get(0).getConfirmedQty(); // other tests' too
        assertEquals("confirmed", api(ana).confirmPresence(1).execute().body());
        assertEquals("confirmed", api(beto).confirmPresence(1).execute().body());
        BlocoModel first = events.getBlocosByCity(rio).execute().body().getEvents().get(0);
        assertTrue(first.isConfirmed());
        assertEquals(Integer.valueOf(before + 2), first.getConfirmedQty());

        List<User> candidates = api(ana).getPossibleMatches(1, null).execute().body().getUsers();
        assertEquals(beto.getId(), candidates.get(0).getId());
        assertEquals("ok", api(ana).tryMatch(like(beto)).execute().body());
        assertEquals("match", api(beto).tryMatch(like(ana)).execute().body());

        SendMessageParams hello = new SendMessageParams();
        hello.setMessage("Te vejo no bloco!");
        assertEquals(4, api(ana).sendMessage(beto.getId(), hello).execute().body().getRemainingMessages());
        GetLastMessagesResponse chat = api(beto).getLastMessages(ana.getId(), null).execute().body();
        assertEquals("Te vejo no bloco!", chat.getMessages().get(0).getMessage());
        ArrayList<MatchesResponse> matches = api(beto).getMatches().execute().body();
        assertEquals("Ana", matches.get(0).getUser().getName());
        assertEquals(ana.getId().intValue(), matches.get(0).getLastSentMessageUserId());
        assertEquals(Arrays.asList("NEW_MATCH", "NEW_MATCH", "CHAT_MESSAGE"), BackendServer.store().pushes().stream()
                .filter(push -> push.userId == ana.getId() || push.userId == beto.getId())
                .map(push -> push.data.get("type").getAsString()).collect(Collectors.toList()));

        assertEquals("ok", api(beto).block(ana.getId()).execute().body());
        assertTrue(api(ana).getMatches().execute().body().isEmpty());
        assertFalse(api(ana).sendMessage(beto.getId(), hello).execute().isSuccessful());
    }
}
