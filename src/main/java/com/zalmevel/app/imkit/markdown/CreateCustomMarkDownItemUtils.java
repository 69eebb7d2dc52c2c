/*
 * Builds Android views for pieces of parsed Markdown: a WebView that draws Mermaid diagram text,
 * and two ways to draw a commonmark GFM table. The WebView path escapes the diagram text into an
 * HTML page that loads mermaid.min.js from the app assets, then sets the view's height to the
 * rendered page height. createTableView2 turns a TableBlock into rows of StyledSegment lists,
 * measures column widths and row heights with one scratch TextView, and then assembles bordered
 * row LinearLayouts inside a HorizontalScrollView. If any step throws, it falls back to
 * createTableView, which renders the whole table through MyMarkDown into a single TextView.
 */
package com.zalmevel.app.imkit.markdown;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.TextPreviewFragment;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.RoundedCodeSpan;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableBody;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;

public class CreateCustomMarkDownItemUtils {
    /**
     * Creates a JavaScript-enabled WebView for one Mermaid diagram, with both scrollbars hidden.
     * Its height is not known until the page has loaded, so the WebViewClient measures the page
     * and writes the height into the layout params afterwards.
     */
    @NonNull
    public static WebView createWebView(Context context, String content) {
        WebView webView = new WebView(context);
        // 启用 JavaScript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
        // 配置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Posting delays the measurement until the WebView has handled its current layout,
                // so the script runs against a body that already holds the drawn diagram.
                webView.post(() -> {
                    String js = "(function() { return document.body.scrollHeight; })();";
                    webView.evaluateJavascript(js, value -> {
                        try {
                            float scale = context.getResources().getDisplayMetrics().density;
                            // evaluateJavascript returns its result as a JSON string, which may be
                            // quoted, so the quotes are stripped before parsing. scrollHeight is
                            // in CSS pixels and is scaled by density into device pixels: 120 at
                            // density 3.0 gives 360.
                            int contentHeight = (int) Math.ceil((int) Float.parseFloat(value.replace("\"", "")) * scale);

                            // The cast assumes the WebView sits in a LinearLayout. A different
                            // parent type or missing params throws here, the catch below swallows
                            // it, and the height is left unchanged.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            // Only a changed height is written back, so a repeat callback with the
                            // same value does not request another layout.
                            if (params.height != contentHeight) {
                                params.height = contentHeight;
                                webView.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                });
            }
        });
        // 加载 Mermaid 图表
        String html = getMermaidHtml(content);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        return webView;
    }

    /**
     * Wraps the escaped diagram in a div with class mermaid on a transparent, margin-free page.
     * With startOnLoad, Mermaid renders that div as soon as the page loads, under its strict
     * security level.
     */
    public static String getMermaidHtml(String content) {
        return "<!DOCTYPE html>" +
                "<html><head>" +
                "  <meta charset=\"utf-8\">" +
                "  <script src=\"file:///android_asset/mermaid.min.js\"></script>" +
                "  <style>body { margin: 0; padding: 0; background: transparent; }</style>" +
                "</head><body>" +
                "  <div class=\"mermaid\">" + sanitizeMermaidCode(content) + "</div>" +
                "  <script>mermaid.initialize({ startOnLoad: true, securityLevel: 'strict' });</script>" +
                "</body></html>";
    }

    /**
     * Escapes diagram text character by character before it is placed inside the HTML div. Null or
     * empty input returns an empty string. A double quote becomes the text #quot; and '<' becomes
     * &lt;. Every other character passes through unchanged unless isMermaidUnsafePunctuation
     * accepts it.
     */
    public static String sanitizeMermaidCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }

        // The extra 16 characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sanitized = new StringBuilder(code.length() + 16);
        for (int index = 0; index < code.length(); index++) {
            char current = code.charAt(index);
            if (current == '\"') {
                sanitized.append("#quot;");
            } else if (current == '<') {
                // 防止内容被解析为 HTML 标签
                sanitized.append("&lt;");
            } else if (isMermaidUnsafePunctuation(current)) {
                // Listed punctuation is written as a decimal HTML entity. For example, '，'
                // (U+FF0C) becomes "&#65292;".
                sanitized.append("&#").append((int) current).append(';');
            } else {
                sanitized.append(current);
            }
        }
        return sanitized.toString();
    }

    /**
     * Returns true only for the full-width and CJK punctuation marks listed below, and false for
     * everything else, including the ASCII forms of the same marks.
     */
    private static boolean isMermaidUnsafePunctuation(char value) {
        switch (value) {
            case '。':
            case '，':
            case '；':
            case '：':
            case '、':
            case '？':
            case '！':
            case '（':
            case '）':
            case '【':
            case '】':
            case '《':
            case '》':
            case '「':
            case '」':
            case '『':
            case '』':
            case '—':
            case '…':
            case '〈':
            case '〉':
            case '〔':
            case '〕':
            case '﹃':
            case '﹄':
            case '﹏':
            case '‘':
            case '’':
            case '“':
            case '”':
            case '￥':
            case '～':
                return true;
            default:
                return false;
        }
    }

    /**
     * Simpler table renderer and the fallback for createTableView2. It renders the whole
     * TableBlock with MyMarkDown into one monospace TextView, clips it to a rounded background and
     * wraps it in a horizontal scroller. isSelfRight is not read here: getNewTv is always called
     * with true.
     */
    public static HorizontalScrollView createTableView(Context context, TableBlock table
            , MyMarkDown markwon, boolean isSelfRight, boolean isThk, boolean isPreviewPage) {
        TextView textView = getNewTv(context, true, isThk, isPreviewPage); // 用于通过 markwon.render() 渲染内容
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Typeface.MONOSPACE);
        // 设置宽度为 WRAP_CONTENT，让 TextView 内容决定宽度
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(layoutParams);
        // Sets a floor width per column from the first row's cell count. A 3-column table on a
        // normal page gets at least 3 × dp2px(100). A table with no rows counts as 1 column.
        int minWidth = getTableColumnCount(table) * SizeUtils.dp2px(isPreviewPage ? 143 : 100);
        textView.setMinWidth(minWidth);

        // Use Markwon to render parsed markdown on a TextView
        Spanned markdown = markwon.render(table);
        // Trailing newlines from the renderer are trimmed, and one zero-width space is appended
        // after them, so the text ends with an invisible character and not with the last cell
        // text.
        SpannableStringBuilder dense = MarkDownRenderUtils.trimAllTrailingNewLines(new SpannableStringBuilder(markdown));
        dense.append("\u200B");
        markwon.setParsedMarkdown(textView, dense);
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.markdown_table_bg));

        // Clipping to the background outline keeps cell content inside the rounded corners of
        // markdown_table_bg.
        textView.setClipToOutline(true); // 开启裁剪
        textView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(textView);
        return scrollView;
    }

    /**
     * Cell-by-cell table renderer. Step one fixes every column width, step two fixes every row
     * height from those widths, and step three builds the views with exactly those sizes. Any
     * exception, such as a table with no rows making tableData.get(0) fail, returns
     * createTableView's output instead.
     */
    public static HorizontalScrollView createTableView2(
            Context context,
            TableBlock table,
            MyMarkDown markwon,
            boolean isSelfRight,
            boolean isThk,
            boolean isPreviewPage,
            boolean touchable,
            boolean mayHaveUrl,
            View.OnClickListener getLongTouch,
            View.OnClickListener getDoubleTouch,
            View.OnClickListener getDownTouch) {
        try {
            List<List<CellData>> tableData = extractTableFromBlock(table);
            int dp1 = SizeUtils.dp2px(1);
            int dp4 = SizeUtils.dp2px(4);
            int rows = tableData.size();
            // The column count comes from the first row only, and every later row is read with the
            // same number of columns.
            int cols = tableData.get(0).size();
            // No column is made wider than 200dp. Longer text wraps in step two.
            int maxWidth = SizeUtils.dp2px(200);

            // === 第一步：一次性测量所有列宽 ===
            TextView measureView = getNewTv(context, true, isThk, isPreviewPage);
            int[] colWidths = new int[cols];
            // Header and body rows are measured with the same bold and regular typefaces they are
            // drawn with in step three, so the measured widths match the drawn text.
            for (int r = 0; r < tableData.size(); r++) {
                if (r == 0) {
                    measureView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    measureView.setTypeface(Typeface.DEFAULT);
                }
                TextPaint textPaint = measureView.getPaint();
                int row = r;
                List<CellData> rowData = tableData.get(row);


                for (int j = 0; j < cols; j++) {
                    CellContent contentForCol = rowData.get(j).value;
                    SpannableStringBuilder fullText = styledSegmentsToSpanned(contentForCol.segments);

                    // 将完整文本交给 StaticLayout 处理换行和测量
                    StaticLayout layout = StaticLayout.Builder.obtain(
                                    fullText, 0, fullText.length(), textPaint, maxWidth)
                            .setLineSpacing(0f, 1.0f)
                            .setIncludePad(false)
                            .build();
                    // 获取最大行宽
                    float textMaxWidth = 0f;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        textMaxWidth = Math.max(textMaxWidth, layout.getLineWidth(i));
                    }

                    // The horizontal padding from getNewTv is 14dp on each side. It is added here
                    // because the cells drawn in step three carry the same padding.
                    int totalWidth = measureView.getPaddingRight() + measureView.getPaddingLeft() + (int) textMaxWidth;
                    // The +1 is added to each measured cell width, not to the running maximum. A
                    // column whose widest cell measures 384px becomes 385 and stays there on later
                    // narrower rows, never beyond maxWidth.
                    colWidths[j] = Math.min(maxWidth, Math.max(colWidths[j], totalWidth + 1));
                }
            }

            // === 第二步：一次性测量所有行高 ===
            int[] rowHeights = new int[rows];
            int tableHeight = 0;
            // Each row is as tall as its tallest cell. The cell is measured with its column width
            // as an AT_MOST limit and an unbounded height, which is how the cell view will wrap
            // its text.
            for (int i = 0; i < rows; i++) {
                if (i == 0) {
                    measureView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    measureView.setTypeface(Typeface.DEFAULT);
                }
                int maxH = 0;
                for (int j = 0; j < cols; j++) {
                    SpannableStringBuilder cellText = styledSegmentsToSpanned(tableData.get(i).get(j).value.segments);
                    measureView.setText(cellText);
                    measureView.setMaxWidth(colWidths[j]);
                    measureView.setLayoutParams(new ViewGroup.LayoutParams(colWidths[j], ViewGroup.LayoutParams.WRAP_CONTENT));
                    measureView.measure(
                            View.MeasureSpec.makeMeasureSpec(colWidths[j], View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );
                    maxH = Math.max(maxH, measureView.getMeasuredHeight());
                }
                rowHeights[i] = maxH;
                // Each row adds one divider's height. Together with the final dp1, the total is
                // (rows + 1) × dp1 beyond the row heights, which matches the top and bottom
                // padding plus the rows − 1 horizontal dividers. For example, 3 rows of 40px at
                // dp1 = 3 give 3 × 43 + 3 = 132.
                tableHeight += maxH + dp1;
            }
            tableHeight += dp1;
            // === 第三步：构建表格视图 ===
            LinearLayout tableLayout = new LinearLayout(context);
            tableLayout.setOrientation(LinearLayout.VERTICAL);
            // The table height is fixed to the computed total, not wrap_content, so the table
            // keeps the size measured above.
            ViewGroup.LayoutParams tableLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tableHeight);
            tableLayout.setLayoutParams(tableLp);
            tableLayout.setPadding(dp1, dp1, dp1, dp1);

            // The outer 1dp stroke is the table border, and the 1dp padding set above keeps the
            // rows inside it.
            GradientDrawable tableBg = new GradientDrawable();
            tableBg.setCornerRadius(dp4);
            tableBg.setStroke(dp1, 0xffeeeeee);
            tableLayout.setBackground(tableBg);
            tableLayout.setClipToOutline(true);

            for (int i = 0; i < rows; i++) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        rowHeights[i]
                ));
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);


                GradientDrawable bg = new GradientDrawable();
                if (i == 0) {
                    bg.setColor(-723202);
                } else {
                    // Body rows alternate backgrounds by index parity. The header row has its own
                    // color above.
                    bg.setColor(i % 2 == 0 ? 0xfff8f8f8 : -1); // 行背景
                }
                // Rows sit 1dp inside the 4dp rounded border, so their corners use a radius 1dp
                // smaller to follow the inner edge.
                float round = dp4 - dp1;
                if (i == 0) {
                    // The radii array runs top-left, top-right, bottom-right, bottom-left, each as
                    // an x,y pair. The header rounds only its top corners. A one-row table takes
                    // this branch, so its bottom corners stay square.
                    bg.setCornerRadii(new float[]{round, round, round, round, 0, 0, 0, 0});
                } else if (i == rows - 1) {
                    bg.setCornerRadii(new float[]{0, 0, 0, 0, round, round, round, round});
                }
                rowLayout.setBackground(bg);

                for (int j = 0; j < cols; j++) {
                    TextView textView = getNewTv(context, true, isThk, isPreviewPage);
                    textView.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                    CellContent cellContent;

                    if (j < tableData.get(i).size()) {
                        cellContent = tableData.get(i).get(j).value;
                        try {
                            SpannableStringBuilder spanned = styledSegmentsToSpanned(cellContent.segments);
                            // Cell text goes through RenderUtils.renderReadableUrlOrEmailOrPhone.
                            // If styling or that call throws, the cell shows empty text, and the
                            // rest of the table still renders.
                            spanned = RenderUtils.renderReadableUrlOrEmailOrPhone(BaseApplication.getInstance(), spanned, null, null, 0, null, true);
                            textView.setText(spanned);
                        } catch (Exception e) {
                            textView.setText("");
                        }
                    } else {
                        // 该行单元格不足时显示空文本
                        textView.setText("");
                    }

                    // Every cell in a column gets the width fixed in step one. The height fills
                    // the row, so the gravity chosen below places the text vertically.
                    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(colWidths[j], ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(cellParams);

                    if (tableData.get(i).get(j).alignment == TableCell.Alignment.CENTER) {
                        textView.setGravity(Gravity.CENTER);
                    } else if (tableData.get(i).get(j).alignment == TableCell.Alignment.RIGHT) {
                        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    rowLayout.addView(textView);
                    // Each cell is handed to bindAsyncDrawableClick with the caller's touch flags
                    // and listeners after it is added to the row.
                    MarkDownRenderUtils.bindAsyncDrawableClick(
                            context, textView, touchable, mayHaveUrl, getLongTouch, getDoubleTouch, getDownTouch);
                    // 添加单元格间分隔符
                    if (j != cols - 1) {
                        View verticalDivider = new View(context);
                        verticalDivider.setBackgroundColor(0xffeeeeee);
                        verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(dp1, ViewGroup.LayoutParams.MATCH_PARENT));
                        rowLayout.addView(verticalDivider);
                    }
                }

                tableLayout.addView(rowLayout);

                // 添加行间分隔符
                if (i != rows - 1) {
                    View horizontalDivider = new View(context);
                    horizontalDivider.setBackgroundColor(0xffeeeeee);
                    horizontalDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp1));
                    tableLayout.addView(horizontalDivider);
                }
            }

            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            // The computed table height is stored as the scroller's tag, as an Integer, so callers
            // can read the size without measuring again.
            scrollView.setTag(tableHeight);
            scrollView.addView(tableLayout);
            return scrollView;
        } catch (Exception e) {
            return createTableView(context, table, markwon, isSelfRight, isThk, isPreviewPage);
        }
    }


    /**
     * Flattens a TableBlock into a list of rows, each a list of CellData, in document order.
     * Header rows come first because TableHead precedes TableBody among the block's children. Rows
     * keep however many cells they have and are not padded to a common width. A cell with no
     * alignment is stored as LEFT.
     */
    public static List<List<CellData>> extractTableFromBlock(TableBlock tableBlock) {
        List<List<CellData>> tableData = new ArrayList<>();

        Node child = tableBlock.getFirstChild();
        while (child != null) {
            if (child instanceof TableHead || child instanceof TableBody) {
                Node row = child.getFirstChild();
                while (row != null) {
                    if (row instanceof TableRow) {
                        List<CellData> rowData = new ArrayList<>();

                        Node cell = row.getFirstChild();
                        while (cell != null) {
                            if (cell instanceof TableCell) {
                                TableCell tableCell = (TableCell) cell;
                                TableCell.Alignment alignment = tableCell.getAlignment() != null ? tableCell.getAlignment() : TableCell.Alignment.LEFT;
                                // Each cell starts from an unstyled segment, so styles never carry
                                // over from one cell to the next.
                                StyledSegment rootStyle = new StyledSegment(); // 初始样式为默认无样式
                                List<StyledSegment> segments = extractStyledSegments(cell.getFirstChild(), rootStyle);

                                CellContent cellContent = new CellContent(segments);
                                rowData.add(new CellData(cellContent, alignment));
                            }
                            cell = cell.getNext();
                        }
                        tableData.add(rowData);
                    }
                    row = row.getNext();
                }
            }
            child = child.getNext();
        }

        return tableData;
    }

    /**
     * Walks a run of sibling inline nodes and returns flat text segments. Nested emphasis, strong
     * emphasis and links recurse with a copy of the current style plus their own flag, so
     * `***x***` yields one segment with both bold and italic set. Text, line breaks, code, raw
     * HTML and images each add one segment. Any other node recurses into its children with the
     * style unchanged.
     */
    private static List<StyledSegment> extractStyledSegments(Node node, StyledSegment currentStyle) {
        List<StyledSegment> segments = new ArrayList<>();
        while (node != null) {
            try {
                if (node instanceof Text) {
                    StyledSegment s = currentStyle.copy();
                    s.text = ((Text) node).getLiteral();
                    segments.add(s);
                } else if (node instanceof SoftLineBreak || node instanceof HardLineBreak) {
                    StyledSegment s = currentStyle.copy();
                    s.text = "\n";
                    segments.add(s);
                } else if (node instanceof Code) {
                    StyledSegment s = currentStyle.copy();
                    s.text = ((Code) node).getLiteral();
                    s.code = true;
                    segments.add(s);
                } else if (node instanceof Emphasis) {
                    StyledSegment italicStyle = currentStyle.copy();
                    italicStyle.italic = true;
                    segments.addAll(extractStyledSegments(node.getFirstChild(), italicStyle));
                } else if (node instanceof StrongEmphasis) {
                    StyledSegment boldStyle = currentStyle.copy();
                    boldStyle.bold = true;
                    segments.addAll(extractStyledSegments(node.getFirstChild(), boldStyle));
                } else if (node instanceof Link) {
                    StyledSegment linkStyle = currentStyle.copy();
                    linkStyle.link = ((Link) node).getDestination();
                    segments.addAll(extractStyledSegments(node.getFirstChild(), linkStyle));
                } else if (node instanceof HtmlInline) {
                    // Raw inline HTML keeps its literal in htmlRaw but contributes empty display
                    // text. styledSegmentsToSpanned reads only text, so the tag is not shown.
                    StyledSegment htmlStyle = currentStyle.copy();
                    htmlStyle.text = "";
                    htmlStyle.htmlRaw = ((HtmlInline) node).getLiteral();
                    segments.add(htmlStyle);
                } else if (node instanceof Image) {
                    Image image = (Image) node;
                    StyledSegment imgStyle = currentStyle.copy();
                    // An image becomes one segment whose text is its destination URL. Its child
                    // nodes, which hold the alt text, are not visited.
                    imgStyle.text = image.getDestination(); // 直接使用原始链接
                    imgStyle.img = true;
                    segments.add(imgStyle);
                } else {
                    segments.addAll(extractStyledSegments(node.getFirstChild(), currentStyle.copy()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            node = node.getNext();
        }
        return segments;
    }

    /**
     * Concatenates segments into one SpannableStringBuilder and gives each range spans that match
     * its flags. Image segments become tappable URL text that opens an image preview. The
     * measuring and rendering steps of createTableView2 both call this, so they see the same text.
     */
    public static SpannableStringBuilder styledSegmentsToSpanned(List<StyledSegment> segments) {
        // 最终合并起来的 Spanned 文本
        SpannableStringBuilder fullText = new SpannableStringBuilder();

        for (StyledSegment seg : segments) {
            if (seg.img) {
                final String imgUrl = seg.text;
                // Only the displayed text is cleaned: the listed query parameters are removed,
                // trailing separators are trimmed and a leading "?&" is collapsed.
                // "a.png?x=1&__h=5" becomes "a.png?x=1&" and then "a.png?x=1". A tap still opens
                // the original imgUrl.
                String cleanedText = imgUrl
                        // 1. 去掉参数
                        .replaceAll("(?<=[&?])(weappAuthStr|__w|__h|weaOaId)=[^&?#]*&?", "")
                        // 2. 去掉末尾多余的 ?、&
                        .replaceAll("[&?]+$", "")
                        // 3. 清理 ?& 的形式
                        .replaceFirst("\\?&", "?");

                int start = fullText.length();
                fullText.append(cleanedText); // 加入清洗后的图片链接
                int end = fullText.length();
                fullText.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The link is drawn in the app's primary color without an underline.
                        super.updateDrawState(ds);
                        ds.setColor(ImThemeUtils.getPrimaryColor(BaseApplication.getInstance()));
                        ds.setUnderlineText(false); // 是否显示下划线
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        // An empty URL makes the tap do nothing. Otherwise a one-image preview
                        // opens on the current activity, starting at index 0.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            List<ImageInfo> imageInfoList = new ArrayList<>();
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setOriginUrl(imgUrl);
                            imageInfo.setThumbnailUrl(imgUrl);
                            imageInfoList.add(imageInfo);
                            ImagePreview
                                    .getInstance()
                                    // 上下文，必须是activity
                                    .setContext(AppActivityManager.getInstance().getCurrentActivity())
                                    // 设置从第几张开始看（索引从0开始）
                                    .setIndex(0)
                                    // 图片加载失败的时候，展示的错误图片
                                    .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_default_group_avatar)
                                    // 是否启用上拉/下拉关闭
                                    .setEnableDragClose(true)
                                    // 设置是否显示下载按钮
                                    .setShowDownButton(true)
                                    // 设置是否显示更多按钮
                                    .setShowMoreButton(false)
                                    .setImageInfoList(imageInfoList)
                                    // 开始！
                                    .start();
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int start = fullText.length();
                fullText.append(seg.text);
                int end = fullText.length();

                // A segment can be both bold and italic, and then it gets two separate StyleSpans
                // over the same range.
                if (seg.bold) {
                    fullText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (seg.italic) {
                    fullText.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (seg.code) {
                    RoundedCodeSpan bgSpan = new RoundedCodeSpan(
                            0xfff0f1f2, // 背景色
                            ContextCompat.getColor(BaseApplication.getInstance(), R.color.et_message_text_color), // 文字色
                            SizeUtils.dp2px(4), // 圆角
                            0,
                            0,
                            0
                    );
                    fullText.setSpan(bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Link text gets a URLSpan to its destination. This also applies inside bold,
                // italic or code ranges, because those flags are inherited down to the link's text
                // segments.
                if (seg.link != null) {
                    fullText.setSpan(new URLSpan(seg.link), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return fullText;
    }

    /**
     * Creates the TextView used for every table cell, for measuring and for display. Text color is
     * chosen by isSelfRight and isThk. The size is 14sp, scaled by TextPreviewFragment.MACRO on
     * the preview page. The padding is 14dp horizontal and 11dp vertical. Changing the padding or
     * size changes the measured column widths and row heights as well.
     */
    public static TextView getNewTv(Context context, boolean isSelfRight, boolean isThk, boolean isPreviewPage) {
        TextView textView = new TextView(context);
        textView.setIncludeFontPadding(false);

        if (isSelfRight) {
            textView.setTextColor(ContextCompat.getColor(context, isThk ? com.zalmevel.app.util.R.color.color_999999 : R.color.et_message_text_color));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, com.zalmevel.app.widget.R.color.white));
        }
        if (isPreviewPage) {
            textView.setTextSize(14 * TextPreviewFragment.MACRO); // sp
        } else {
            textView.setTextSize(14); // sp
        }
        int dp11 = SizeUtils.dp2px(11);
        int dp14 = SizeUtils.dp2px(14);
        textView.setPadding(dp14, dp11, dp14, dp11);
        return textView;
    }

    /**
     * Returns the cell count of the first TableRow found in the head or body, even if later rows
     * have more or fewer cells. It returns 1 when the block has no rows, so callers multiplying by
     * it never get a zero width.
     */
    public static int getTableColumnCount(TableBlock tableBlock) {
        Node child = tableBlock.getFirstChild();
        while (child != null) {
            if (child instanceof TableHead || child instanceof TableBody) {
                // 表头或表体通常包含 TableRow
                Node row = child.getFirstChild();
                while (row != null) {
                    if (row instanceof TableRow) {
                        // 提取该行的所有单元格数量
                        int columnCount = 0;
                        Node cell = row.getFirstChild();
                        while (cell != null) {
                            if (cell instanceof TableCell) {
                                columnCount++;
                            }
                            cell = cell.getNext();
                        }
                        return columnCount; // 第一行的列数就是标准列数
                    }
                    row = row.getNext();
                }
            }
            child = child.getNext();
        }
        return 1; // 如果没有找到任何行
    }

    /**
     * Counts every TableRow under TableHead and TableBody, and returns 0 for a table with no rows.
     */
    public static int getTableRowCount(TableBlock table) {
        int rowCount = 0;

        Node child = table.getFirstChild();
        while (child != null) {
            if (child instanceof TableHead || child instanceof TableBody) {
                Node row = child.getFirstChild();
                while (row != null) {
                    if (row instanceof TableRow) {
                        rowCount++;
                    }
                    row = row.getNext();
                }
            }
            child = child.getNext();
        }

        return rowCount;
    }

    /**
     * One table cell: its styled content plus its column alignment. The no-argument constructor
     * leaves both fields null.
     */
    public static class CellData {
        public CellContent value;
        public TableCell.Alignment alignment;

        public CellData(CellContent value, TableCell.Alignment alignment) {
            this.value = value;
            this.alignment = alignment;
        }
        public CellData() {

        }
    }

    public static class CellContent {
        public final List<StyledSegment> segments;

        public CellContent(List<StyledSegment> segments) {
            this.segments = segments;
        }
    }

    /**
     * A run of text sharing one set of inline styles. The fields default to plain, unlinked,
     * non-image text with an empty string.
     */
    public static class StyledSegment {
        public String text = "";
        public boolean bold = false;
        public boolean italic = false;
        public boolean code = false;
        public String link = null;
        public String htmlRaw = null; // 用于保存原始 HTML 标签
        public boolean img = false;


        /**
         * Field-by-field copy, so a nested style change never alters the parent's style. The text
         * is copied too, but callers overwrite it before a segment is stored.
         */
        public StyledSegment copy() {
            StyledSegment copy = new StyledSegment();
            copy.text = this.text;
            copy.bold = this.bold;
            copy.italic = this.italic;
            copy.code = this.code;
            copy.link = this.link;
            copy.htmlRaw = this.htmlRaw;
            copy.img = this.img;
            return copy;
        }
    }
}
