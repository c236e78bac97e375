/* Script of the content frame and content block tags. */

/* The tags write styles as name='value': turned into CSS here, a bare number into pixels. */
function AIContentFrame_css(el) {
  var style = el.getAttribute("style");
  if (style)
    el.setAttribute("style", style.replace(/(\w+)='(\d+)'/g, "$1:$2px").replace(/(\w+)='([^']*)'/g, "$1:$2"));
}

function AIContentFrame_style(frameId) {
  AIContentFrame_css(document.getElementById(frameId));
  AIContentFrame_css(document.getElementById(frameId + "_content"));
}

function AIContentFrame_toggle(frameId) {
  var content = document.getElementById(frameId + "_content");
  var closed = content.style.display == "none";
  content.style.display = closed ? "" : "none";
  document.getElementById(frameId + "_toggle").innerHTML = closed ? "-" : "+";
}

/* Applies the content tag's attributes to the block that its templates wrote just before. */
function AIContentTag_apply(id, isForm, isClosed, contentStyle) {
  var block = document.currentScript.previousElementSibling;
  if (id)
    block.id = id;
  block.className = isForm ? "aiframe_form" : "aiframe_table";
  block.setAttribute("style", contentStyle.replace(/^style=/, ""));
  AIContentFrame_css(block);
  if (isClosed)
    block.style.display = "none";
}
