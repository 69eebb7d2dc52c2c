/*
 * Binds the views of FolderSettingActivity's layout to its fields and click handlers. The
 * constructor looks up thirteen CommonFieldView widgets by id and assigns each to a field on the
 * activity. Nine of them also get a debounced click listener that calls a matching handler method
 * on the activity. The other four, the delete-permission rows, are bound without any listener.
 * unbind reverses all of this, and it may be called only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;

public class FolderSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and unbind uses a null value here to detect
   * that the bindings were already cleared.
   */
  private FolderSettingActivity target;

  /**
   * Keeps each view that got a click listener, so unbind can detach its listener after the
   * activity's own fields have been set to null.
   */
  private View allowCreateDocumentView;
  private View syncCreateDocumentAuthToSubfolderView;
  private View retainCreateDocOriginAuthView;
  private View allowCreateFolderView;
  private View syncCreateFolderAuthToSubfolderView;
  private View retainCreateFolderOriginAuthView;
  private View fieldAllowDownloadView;
  private View fieldDisallowDownloadView;
  private View fieldAuthorizedDownloadView;

  @UiThread
  public FolderSettingActivity_ViewBinding(FolderSettingActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set;
    // otherwise every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderSettingActivity_ViewBinding(final FolderSettingActivity target, View source) {
    this.target = target;

    // This one local is reused for each clickable view: it is found once, cast into the activity's
    // field, remembered in a field here, and then given its listener.
    View view;
    // findRequiredView throws if the id is absent from the source hierarchy. The quoted
    // description only serves to name the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.allow_create_document, "field 'allowCreateDocument' and method 'addAllowCreateDocumentUsers'");
    // castView checks that the found view is a CommonFieldView, so a layout that uses another
    // widget type for this id fails here at bind time.
    target.allowCreateDocument = Utils.castView(view, R.id.allow_create_document, "field 'allowCreateDocument'", CommonFieldView.class);
    allowCreateDocumentView = view;
    // The anonymous listener captures the final target parameter, which is why unbind must remove
    // it to release the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAllowCreateDocumentUsers();
      }
    });
    // Same pattern as above: find the view, cast it into the activity field, keep it for unbind,
    // and route clicks to the handler method.
    view = Utils.findRequiredView(source, R.id.sync_create_document_auth_to_subfolder, "field 'syncCreateDocumentAuthToSubfolder' and method 'syncCreateDocumentAuth2Subfolder'");
    target.syncCreateDocumentAuthToSubfolder = Utils.castView(view, R.id.sync_create_document_auth_to_subfolder, "field 'syncCreateDocumentAuthToSubfolder'", CommonFieldView.class);
    syncCreateDocumentAuthToSubfolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncCreateDocumentAuth2Subfolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.retain_create_doc_origin_auth, "field 'retainCreateDocOriginAuth' and method 'retainCreateDocOriginAuth'");
    target.retainCreateDocOriginAuth = Utils.castView(view, R.id.retain_create_doc_origin_auth, "field 'retainCreateDocOriginAuth'", CommonFieldView.class);
    retainCreateDocOriginAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retainCreateDocOriginAuth();
      }
    });
    // These four delete-permission views are only looked up and cast, with no click listener, so
    // they need no view field here and unbind only clears them on the activity.
    target.allowCreatorDelete = Utils.findRequiredViewAsType(source, R.id.allow_creator_delete_document, "field 'allowCreatorDelete'", CommonFieldView.class);
    target.allowTheseDeleteDocument = Utils.findRequiredViewAsType(source, R.id.allow_delete_document, "field 'allowTheseDeleteDocument'", CommonFieldView.class);
    target.syncDeleteDocumentAuthToSubfolder = Utils.findRequiredViewAsType(source, R.id.sync_delete_document_auth_to_subfolder, "field 'syncDeleteDocumentAuthToSubfolder'", CommonFieldView.class);
    target.retainDeleteDocOriginAuth = Utils.findRequiredViewAsType(source, R.id.retain_delete_doc_origin_auth, "field 'retainDeleteDocOriginAuth'", CommonFieldView.class);
    // The folder-creation rows repeat the document-creation pattern: an allow row, a
    // sync-to-subfolder row and a retain-original row, each calling its own handler.
    view = Utils.findRequiredView(source, R.id.allow_create_folder, "field 'allowCreateFolder' and method 'addAllowCreateFolderUsers'");
    target.allowCreateFolder = Utils.castView(view, R.id.allow_create_folder, "field 'allowCreateFolder'", CommonFieldView.class);
    allowCreateFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAllowCreateFolderUsers();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_create_folder_auth_to_subfolder, "field 'syncCreateFolderAuthToSubfolder' and method 'syncCreateFolderAuth2Subfolder'");
    target.syncCreateFolderAuthToSubfolder = Utils.castView(view, R.id.sync_create_folder_auth_to_subfolder, "field 'syncCreateFolderAuthToSubfolder'", CommonFieldView.class);
    syncCreateFolderAuthToSubfolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncCreateFolderAuth2Subfolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.retain_create_folder_origin_auth, "field 'retainCreateFolderOriginAuth' and method 'retainCreateFolderOriginAuth'");
    target.retainCreateFolderOriginAuth = Utils.castView(view, R.id.retain_create_folder_origin_auth, "field 'retainCreateFolderOriginAuth'", CommonFieldView.class);
    retainCreateFolderOriginAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retainCreateFolderOriginAuth();
      }
    });
    // The three download rows each call a separate handler: allow, disallow, or add users who may
    // download.
    view = Utils.findRequiredView(source, R.id.field_allow_download, "field 'fieldAllowDownload' and method 'allowDownload'");
    target.fieldAllowDownload = Utils.castView(view, R.id.field_allow_download, "field 'fieldAllowDownload'", CommonFieldView.class);
    fieldAllowDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allowDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.field_disallow_download, "field 'fieldDisallowDownload' and method 'disallowDownload'");
    target.fieldDisallowDownload = Utils.castView(view, R.id.field_disallow_download, "field 'fieldDisallowDownload'", CommonFieldView.class);
    fieldDisallowDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disallowDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.field_authorized_download, "field 'fieldAuthorizedDownload' and method 'addAllowDownloadUsers'");
    target.fieldAuthorizedDownload = Utils.castView(view, R.id.field_authorized_download, "field 'fieldAuthorizedDownload'", CommonFieldView.class);
    fieldAuthorizedDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAllowDownloadUsers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before the null check, so a second call to unbind throws
    // IllegalStateException instead of writing to a cleared binding.
    FolderSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as used, so any later unbind call fails at the
    // check above.
    this.target = null;

    // All thirteen activity fields are set to null, including the four that never had listeners.
    target.allowCreateDocument = null;
    target.syncCreateDocumentAuthToSubfolder = null;
    target.retainCreateDocOriginAuth = null;
    target.allowCreatorDelete = null;
    target.allowTheseDeleteDocument = null;
    target.syncDeleteDocumentAuthToSubfolder = null;
    target.retainDeleteDocOriginAuth = null;
    target.allowCreateFolder = null;
    target.syncCreateFolderAuthToSubfolder = null;
    target.retainCreateFolderOriginAuth = null;
    target.fieldAllowDownload = null;
    target.fieldDisallowDownload = null;
    target.fieldAuthorizedDownload = null;

    // Detaching each listener drops the view's reference to the activity through the captured
    // target. Nulling the field then drops this binding's reference to the view.
    allowCreateDocumentView.setOnClickListener(null);
    allowCreateDocumentView = null;
    syncCreateDocumentAuthToSubfolderView.setOnClickListener(null);
    syncCreateDocumentAuthToSubfolderView = null;
    retainCreateDocOriginAuthView.setOnClickListener(null);
    retainCreateDocOriginAuthView = null;
    allowCreateFolderView.setOnClickListener(null);
    allowCreateFolderView = null;
    syncCreateFolderAuthToSubfolderView.setOnClickListener(null);
    syncCreateFolderAuthToSubfolderView = null;
    retainCreateFolderOriginAuthView.setOnClickListener(null);
    retainCreateFolderOriginAuthView = null;
    fieldAllowDownloadView.setOnClickListener(null);
    fieldAllowDownloadView = null;
    fieldDisallowDownloadView.setOnClickListener(null);
    fieldDisallowDownloadView = null;
    fieldAuthorizedDownloadView.setOnClickListener(null);
    fieldAuthorizedDownloadView = null;
  }
}
