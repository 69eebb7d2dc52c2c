package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchResult;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.Module.TeamSharePropery;
import com.zalmevel.teams.teamshare.Module.WorkDynaFilter;
import com.zalmevel.teams.teamshare.logic.BaseTeamShareManageCallback;
import com.zalmevel.teams.teamshare.logic.TeamShareManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search and social jobs: global search, linking related items, tags, the work dynamics' team
 * shares with praises, and comments, each through the Manage class that its screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(QuickSearchBoxManage.class, RelevanceManage.class, TagManage.class, CommentManage.class, TeamShareManage.class);
    }

    @Test
    public void globalSearchFindsRecordsAndColleaguesByKeyword() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("task", demo).data.put("name", "Budget review");
        store.addRecord("task", demo).data.put("name", "Team lunch");
        store.addUser(store.tenants.get(demo.tenantKey), "budgie", "x", "Budget Officer");
        final AtomicReference<SearchResult> found = new AtomicReference<>();
        QuickSearchBoxManage manage = QuickSearchBoxManage.getInstance(app);
        manage.regSearchManageListener(new BaseQuickSearchBoxCallback() {
            @Override
            public void onGetAllResultsSuccess(long callbackId, SearchResult searchResult) {
                found.set(searchResult);
            }
        });
        manage.getAll(1, demo.id, "budget", 3);
        await(() -> found.get() != null);
        assertEquals(1, found.get().getTask().getResult().size());
        assertEquals("Budget review", found.get().getTask().getResult().get(0).getName());
        assertEquals(1, found.get().getEmployee().getResult().size());
    }

    @Test
    public void relatedItemsAreLinkedToAnExistingRecordOnly() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record task = store.addRecord("task", demo);
        BackendStore.Record doc = store.addRecord("document", demo);
        final AtomicReference<String> outcome = new AtomicReference<>();
        RelevanceManage manage = RelevanceManage.getInstance(app);
        manage.regRelevanceManageListener(new BaseRelevanceManageCallback() {
            @Override
            public void onEditRelevanceSuccess(ArrayList<Relevance> list) {
                outcome.set("linked");
            }

            @Override
            public void onApiPermissionError(String message, ActionMessage actionMessage) {
                outcome.set(actionMessage.getMessage());
            }
        });
        Relevance relevance = new Relevance();
        relevance.setObjectId(task.id);
        relevance.setTargetId(doc.id);
        relevance.setTargetModule(Module.document);
        relevance.setTargetName("Spec");
        ArrayList<Relevance> relevances = new ArrayList<>(List.of(relevance));

        manage.editRelevance("no-such-id", relevances, Module.task);
        await(() -> outcome.get() != null);
        assertEquals("No such record", outcome.getAndSet(null));

        manage.editRelevance(task.id, relevances, Module.task);
        await(() -> outcome.get() != null);
        assertEquals("linked", outcome.get());
        assertEquals(doc.id, task.data.getJSONArray("relevances").getJSONObject(0).getString("targetId"));
    }

    @Test
    public void tagsAreLinkedByNameAndPrivateTagsStayWithTheirOwner() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record task = store.addRecord("task", demo);
        final AtomicReference<Tag> saved = new AtomicReference<>();
        final AtomicReference<ArrayList<Tag>> linked = new AtomicReference<>();
        final AtomicReference<ArrayList<Tag>> listed = new AtomicReference<>();
        BaseTagManageCallback callback = new BaseTagManageCallback() {
            @Override
            public void onUpdateTagSuccess(String preId, Tag tag) {
                saved.set(tag);
            }

            @Override
            public void onEditLinkTagSuccess(String targetId, ArrayList<Tag> list) {
                linked.set(list);
            }

            @Override
            public void onGetTagListSuccess(long id, String title, ArrayList<Tag> list) {
                listed.set(list);
            }
        };
        TagManage tagManage = TagManage.getInstance(app);
        tagManage.regTagManageListener(callback);
        Tag mine = new Tag();
        mine.setName("Mine only");
        mine.setPrivacy(true);
        tagManage.saveTagInfo(mine);
        await(() -> saved.get() != null);

        tagManage.editRelationTag(Arrays.asList("Urgent", "Finance"), task.id, Module.task, false);
        await(() -> linked.get() != null);
        assertEquals(2, linked.get().size());
        assertEquals(2, tagManage.loadTagByTargetId(task.id).size());

        tagManage.getTagsByType(1, false, true);
        await(() -> listed.get() != null);
        assertEquals(3, listed.get().size());

        store.addUser(store.tenants.get(demo.tenantKey), "colleague", "col123", "Colleague");
        login("colleague", "col123");
        tagManage = TagManage.getInstance(app);
        tagManage.regTagManageListener(callback);
        listed.set(null);
        tagManage.getTagsByType(2, false, true);
        await(() -> listed.get() != null);
        List<String> names = new ArrayList<>();
        for (Tag tag : listed.get()) {
            names.add(tag.getName());
        }
        assertEquals(List.of("Urgent", "Finance"), names);
    }

    @Test
    public void teamShareIsListedInWorkDynamicsAndPraiseToggles() throws Exception {
        loginDemo();
        final AtomicReference<TeamShare> created = new AtomicReference<>();
        final AtomicReference<ArrayList<TeamShare>> listed = new AtomicReference<>();
        final AtomicReference<Boolean> praised = new AtomicReference<>();
        TeamShareManage manage = TeamShareManage.getInstance(app);
        manage.regTaskManageListener(new BaseTeamShareManageCallback() {
            @Override
            public void onCreateTeamShareSuccess(long requestId, TeamShare share) {
                created.set(share);
            }

            @Override
            public void onGetShareTeamSuccess(ArrayList<TeamShare> shares, long requestId) {
                listed.set(shares);
            }

            @Override
            public void onPraiseSuccess(TeamShare share, Praise praise, boolean addpraise, long requestId) {
                praised.set(addpraise);
            }
        });
        manage.publish("We shipped the release", new TeamSharePropery("company", "1"), null, null, null, 1);
        await(() -> created.get() != null);
        WorkDynaFilter filter = new WorkDynaFilter();
        filter.setWorkType("workAll");
        manage.getTeamShare(1, 20, filter, 2);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("We shipped the release", listed.get().get(0).getContent());

        manage.praise(created.get(), 3);
        await(() -> praised.get() != null);
        assertTrue(praised.getAndSet(null));
        manage.praise(created.get(), 3);
        await(() -> praised.get() != null);
        assertFalse(praised.get());
    }

    @Test
    public void commentIsSavedAndListedOnItsRecord() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record task = store.addRecord("task", demo);
        final AtomicReference<Comment> saved = new AtomicReference<>();
        final AtomicReference<ArrayList<Comment>> listed = new AtomicReference<>();
        CommentManage manage = CommentManage.getInstance(app);
        manage.regCommentManageListener(new BaseCommentManageCallback() {
            @Override
            public void onSaveCommentInfoSuccess(long id, Comment comment, com.zalmevel.teams.model.Stream stream) {
                saved.set(comment);
            }

            @Override
            public void onGetCommentListSuccess(long id, ArrayList<Comment> comments, int totalCount, int pageNo) {
                listed.set(comments);
            }
        });
        Comment comment = new Comment();
        comment.setTargetId(task.id);
        comment.setModule(Module.task);
        comment.setContent("Looks good to me");
        manage.saveComment(1, comment, null, null, Module.task);
        await(() -> saved.get() != null);
        assertNotNull(saved.get().getId());

        manage.getCommentList(2, task.id, null, 1, 20, Module.task);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Looks good to me", listed.get().get(0).getContent());
        assertEquals(demo.id, listed.get().get(0).getCommentor().getId());
        assertNull(listed.get().get(0).getParent());
    }
}
