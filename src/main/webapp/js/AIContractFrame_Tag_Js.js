/* Script of the contract frame tag. */

/* The tag writes styles as name='value': turned into CSS here, a bare number into pixels. */
function AIContractFrame_style(frameId) {
  var els = [document.getElementById(frameId), document.getElementById(frameId + "_content")];
  for (var i = 0; i < els.length; i++) {
    var style = els[i].getAttribute("style");
    if (style)
      els[i].setAttribute("style", style.replace(/(\w+)='(\d+)'/g, "$1:$2px").replace(/(\w+)='([^']*)'/g, "$1:$2"));
  }
}

function AIContractFrame_toggle(frameId) {
  var content = document.getElementById(frameId + "_content");
  var closed = content.style.display == "none";
  content.style.display = closed ? "" : "none";
  document.getElementById(frameId + "_toggle").innerHTML = closed ? "-" : "+";
}
