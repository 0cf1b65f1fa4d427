// The web-clip parser that the quick-note window runs in its web view over a loaded page (FloatFullWindow):
// parseHeader(html) gives the page's title as {title}, and parseFromHtml(html) its title and lines as
// {title, list: [{type: 0, lineContent: text} or {type: 1, lineContent: image URL}]} (ExcerptTitleInfo, HtmlResult).
function parseDocument(html) {
  return new DOMParser().parseFromString(String(html || ''), 'text/html');
}

function pageTitle(doc) {
  var og = doc.querySelector('meta[property="og:title"]'), h1 = doc.querySelector('h1');
  var title = (og && og.getAttribute('content')) || doc.title || (h1 && h1.textContent) || '';
  return title.replace(/\s+/g, ' ').trim();
}

function parseHeader(html) {
  return { title: pageTitle(parseDocument(html)) };
}

function parseFromHtml(html) {
  var doc = parseDocument(html), list = [];
  var root = doc.querySelector('article') || doc.querySelector('main') || doc.body;
  var TEXT = 'p,h1,h2,h3,h4,h5,h6,li,blockquote,pre';
  if (!root) return { title: pageTitle(doc), list: list };
  Array.prototype.forEach.call(root.querySelectorAll(TEXT + ',img'), function (el) {
    if (el.closest('script,style,noscript,nav,header,footer,aside,form')) return;
    if (el.tagName === 'IMG') {
      var src = el.getAttribute('data-src') || el.getAttribute('src') || '';
      try { src = new URL(src, location.href).href; } catch (e) { return; }
      if (/^https?:/.test(src)) list.push({ type: 1, lineContent: src });
      return;
    }
    // a text block inside another one is read with its outer block
    if (el.parentElement && el.parentElement.closest(TEXT)) return;
    var text = el.textContent.replace(/\s+/g, ' ').trim();
    if (text) list.push({ type: 0, lineContent: text });
  });
  return { title: pageTitle(doc), list: list };
}
