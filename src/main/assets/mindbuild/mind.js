// The mind-map page's script, shared by mindbuild/index.html, mindbuild_legacy/index.html and index.html, with
// note_interface as its bridge. It edits the mind content as the note stores it:
// {"currentPage": "/mind" or "/overview", "data": {"label": ..., "children": [nodes]}, "userInput": all labels},
// shown as a map (#/ or getDataInMind) or as an outline (#/overview or getDataInOverview).
var doc = null, view = /overview/.test(location.hash) ? 'overview' : 'mind', cur = null, query = '';
var undoStack = [], uIdx = -1, lastSent = null, modified = false, timer = 0, blurTimer = 0, isNew = false;
document.body.innerHTML = '<style>' +
  'body { margin: 0; font-family: sans-serif; font-size: 16px; color: #222; background: #fff; }' +
  'body.dark { color: #e6e6e6; background: #1a1a1a; }' +
  '#bar { position: sticky; top: 0; display: flex; flex-wrap: wrap; gap: 4px; padding: 6px; background: inherit; border-bottom: 1px solid #999; }' +
  '#bar button { font: inherit; font-size: 0.85em; padding: 4px 8px; color: #fff; background: #3482ff; border: 0; border-radius: 4px; }' +
  '#bar button:disabled { color: #ddd; background: #9ab; }' +
  'body[data-ui="1"] #bar { display: none; }' +
  '#tree { padding: 12px; overflow: auto; }' +
  '.label { display: inline-block; min-width: 2em; min-height: 1.3em; padding: 4px 8px; outline: 0; border: 1px solid #999; border-radius: 4px; white-space: pre-wrap; }' +
  '.label:focus { border-color: #3482ff; box-shadow: 0 0 0 2px #3482ff; }' +
  '.root > .label { font-weight: bold; font-size: 1.2em; }' +
  '.label.hit { background: #ffb84d; color: #222; }' +
  '.mind .node { display: flex; align-items: center; }' +
  '.mind .kids { display: flex; flex-direction: column; gap: 6px; margin-left: 16px; padding-left: 12px; border-left: 2px solid #999; }' +
  '.overview .kids { margin-left: 1.5em; }' +
  '.overview .label { border-color: transparent; margin: 2px 0; }' +
  '.overview .node .node > .label::before { content: "\\2022  "; }' +
  '#deleted { display: none; padding: 8px; color: #fff; background: #c33; }' +
  '</style><div id="deleted">Deleted</div><div id="bar">' +
  '<button id="back">Back</button><button id="normal">Text note</button>' +
  '<button id="view">Map / Outline</button><button id="child">Child</button><button id="sibling">Sibling</button>' +
  '<button id="remove">Remove</button><button id="undo">Undo</button><button id="redo">Redo</button>' +
  '<button id="folder">Move</button><button id="delete">Delete</button><button id="desktop">Desktop</button>' +
  '<button id="picture">Save picture</button><button id="share">Share</button>' +
  '</div><div id="tree"></div>';
var tree = document.getElementById('tree');

// each call goes with exactly the arguments its Java method takes
function bridge(name) {
  var b = window.note_interface;
  if (!b || typeof b[name] !== 'function') return undefined;
  return b[name].apply(b, Array.prototype.slice.call(arguments, 1));
}
function page() { return view === 'overview' ? '/overview' : '/mind'; }
function node(label) { return { label: label || '', children: [] }; }
function empty() { return !doc.data.label && !doc.data.children.length; }
function labels(n, out) { out.push(n.label); (n.children || []).forEach(function (c) { labels(c, out); }); return out; }
function json() {
  doc.currentPage = page();
  doc.userInput = labels(doc.data, []).filter(function (s) { return s; }).join('\n');
  return JSON.stringify(doc);
}

// ---- showing the tree
function render() {
  tree.innerHTML = '';
  document.body.className = document.body.className.replace(/\b(mind|overview)\b/g, '') + ' ' + view;
  tree.appendChild(nodeEl(doc.data, []));
  if (cur) focusPath(cur);
  buttons();
}
function nodeEl(n, path) {
  var box = document.createElement('div'), lb = document.createElement('span'), kids = document.createElement('div');
  if (!Array.isArray(n.children)) n.children = [];
  box.className = 'node' + (path.length ? '' : ' root');
  lb.className = 'label';
  lb.contentEditable = 'true';
  lb.textContent = n.label || '';
  lb.dataset.path = path.join('.');
  if (query && (n.label || '').toLowerCase().indexOf(query.toLowerCase()) >= 0) lb.classList.add('hit');
  kids.className = 'kids';
  n.children.forEach(function (c, i) { kids.appendChild(nodeEl(c, path.concat(i))); });
  box.appendChild(lb);
  box.appendChild(kids);
  return box;
}
function at(path) { var n = doc.data; path.forEach(function (i) { n = n.children[i]; }); return n; }
function parentOf(path) { return path.length ? at(path.slice(0, -1)) : null; }
function focusPath(path) {
  var lb = tree.querySelector('.label[data-path="' + path.join('.') + '"]');
  if (!lb) return;
  lb.focus();
  var r = document.createRange();
  r.selectNodeContents(lb);
  r.collapse(false);
  getSelection().removeAllRanges();
  getSelection().addRange(r);
}

// ---- handing the content to the Java side
function changed(now) {
  clearTimeout(timer);
  if (!now) { timer = setTimeout(function () { changed(true); }, 300); return; }
  var was = lastSent, s = keep();
  if (s !== was) { modified = true; bridge('setData', s); }
}
function buttons() {
  var root = !cur || cur.length === 0, prev = cur && cur.length && cur[cur.length - 1] > 0;
  bridge('updateUndoRedoEnable', String(uIdx > 0), String(uIdx < undoStack.length - 1));
  bridge('updateMapBtnState', 'true', String(!root), String(!root));
  bridge('updateOverviewBtnState', String(!!cur && cur.length > 1), String(!!prev));
  document.getElementById('undo').disabled = uIdx <= 0;
  document.getElementById('redo').disabled = uIdx >= undoStack.length - 1;
  document.getElementById('normal').style.display = isNew && empty() ? '' : 'none';
}
function instant(name) { clearTimeout(timer); bridge(name, keep()); }

// ---- what the Java side calls
function show(data, q, v) {
  if (typeof data === 'string') try { data = JSON.parse(data); } catch (e) { data = null; }
  if (data && typeof data === 'object') {
    doc = data;
    if (!doc.data || typeof doc.data !== 'object') doc.data = node('');
    undoStack = [];
    uIdx = -1;
    cur = null;
  }
  if (!doc) doc = { data: node(bridge('setTitle') || '') };
  if (!undoStack.length) isNew = empty();
  view = v;
  query = q || '';
  document.body.style.visibility = '';
  render();
  if (data) { keep(); modified = false; }
}
// the content as shown is the undo stack's top, and counts as handed on
function keep() {
  var s = json();
  if (undoStack[uIdx] !== s) { undoStack = undoStack.slice(0, uIdx + 1); undoStack.push(s); uIdx++; }
  lastSent = s;
  buttons();
  return s;
}
function getDataInMind(data, q) { show(data, q, 'mind'); }
function getDataInOverview(data, q) { show(data, q, 'overview'); }
function saveData() { instant('setInstantData'); }
function saveDataOnPause() {
  if (!doc) return;
  thumbnail();
  if (window.note_interface && note_interface.setInstantDataOnPause) instant('setInstantDataOnPause'); else saveDataPC();
}
function saveDataPC() { if (doc) instant('saveInstantDataPC'); }
function clearModifiedFlag() { modified = false; }
function setDataInvisible() { document.body.style.visibility = 'hidden'; }
function forNoteSetOrientation(o) { document.body.classList.toggle('land', String(o) === '2'); }
function getThemeModeFromAndroid(mode) { document.body.classList.toggle('dark', mode === 'dark'); }
function changeLanguage(lang) {
  var m = /values-([a-z]+)(?:-r([A-Z]+))?/.exec(lang || '');
  if (m) document.documentElement.lang = m[1] + (m[2] ? '-' + m[2] : '');
  var info = {};
  try { info = JSON.parse(bridge('getLocaleInfo') || '{}'); } catch (e) { info = {}; }
  document.documentElement.dir = info.isRtl ? 'rtl' : 'ltr';
}
function showOperationArea(px) { document.body.style.paddingBottom = (px / (window.devicePixelRatio || 1)) + 'px'; }
function changeUiMode(mode) { document.body.dataset.ui = mode; }
function changeViewSize(width, height) { document.body.style.minHeight = (height / (window.devicePixelRatio || 1)) + 'px'; }
function showDeletedTip() { document.getElementById('deleted').style.display = 'block'; }
function hideDeletedTip() { document.getElementById('deleted').style.display = 'none'; }
function pasteText(text) {
  var s = getSelection();
  if (!s.rangeCount || !cur) return;
  var r = s.getRangeAt(0);
  r.deleteContents();
  r.insertNode(document.createTextNode(String(text || '').replace(/\n/g, ' ')));
  r.collapse(false);
  at(cur).label = document.activeElement.textContent;
  changed();
}

// ---- editing the tree
function addChild() {
  var p = cur || [], n = at(p);
  n.children.push(node(''));
  cur = p.concat(n.children.length - 1);
  render();
  changed(true);
}
function addSibling() {
  if (!cur || !cur.length) { addChild(); return; }
  var p = parentOf(cur), i = cur[cur.length - 1] + 1;
  p.children.splice(i, 0, node(''));
  cur = cur.slice(0, -1).concat(i);
  render();
  changed(true);
}
function deleteNode() {
  if (!cur || !cur.length) return;
  var i = cur[cur.length - 1];
  parentOf(cur).children.splice(i, 1);
  cur = i > 0 ? cur.slice(0, -1).concat(i - 1) : cur.slice(0, -1);
  render();
  changed(true);
}
function levelDown() {
  if (!cur || !cur.length || cur[cur.length - 1] === 0) return;
  var i = cur[cur.length - 1], p = parentOf(cur), prev = p.children[i - 1];
  prev.children.push(p.children.splice(i, 1)[0]);
  cur = cur.slice(0, -1).concat(i - 1, prev.children.length - 1);
  render();
  changed(true);
}
function levelUp() {
  if (!cur || cur.length < 2) return;
  var i = cur[cur.length - 1], pp = cur.slice(0, -1), gp = parentOf(pp), j = pp[pp.length - 1] + 1;
  gp.children.splice(j, 0, at(pp).children.splice(i, 1)[0]);
  cur = pp.slice(0, -1).concat(j);
  render();
  changed(true);
}
function move(d) {
  if (!doc || uIdx + d < 0 || uIdx + d >= undoStack.length) return;
  uIdx += d;
  doc = JSON.parse(undoStack[uIdx]);
  cur = null;
  render();
  lastSent = undoStack[uIdx];
  bridge('setData', lastSent);
}
function changeView() {
  view = view === 'mind' ? 'overview' : 'mind';
  render();
  changed(true);
  bridge('switchView', page());
  if (!doc.data.label && !doc.data.children.length) bridge('saveEmptyDataOnSwitchView', lastSent);
}
var exposedFnsForTablet = {
  changeView: changeView, undo: function () { move(-1); }, redo: function () { move(1); },
  addChild: addChild, addSibling: addSibling, deleteNode: deleteNode,
  overviewForward: levelDown, overviewBackward: levelUp, saveAsImage: saveAsImage, share: share
};

// ---- the map as a picture: each label in a box, right of its parent and joined to it by a line, as a data URL:
// a JPEG to save or share (the share screen reads a JPEG's), a PNG for the note list's thumbnail
function picture(type) {
  var c = document.createElement('canvas'), g = c.getContext('2d'), boxes = [], font = '16px sans-serif';
  g.font = font;
  (function place(n, x, from) {
    var b = { label: n.label || '', x: x, y: 16 + boxes.length * 44, from: from };
    b.w = g.measureText(b.label).width + 16;
    boxes.push(b);
    n.children.forEach(function (k) { place(k, x + b.w + 32, b); });
  })(doc.data, 16, null);
  c.width = Math.max.apply(null, boxes.map(function (b) { return b.x + b.w; })) + 16;
  c.height = boxes.length * 44 + 16;
  g.fillStyle = '#fff';
  g.fillRect(0, 0, c.width, c.height);
  g.font = font;
  g.textBaseline = 'middle';
  g.strokeStyle = '#3482ff';
  g.fillStyle = '#222';
  boxes.forEach(function (b) {
    if (b.from) {
      g.beginPath();
      g.moveTo(b.from.x + b.from.w, b.from.y + 14);
      g.lineTo(b.x, b.y + 14);
      g.stroke();
    }
    g.strokeRect(b.x, b.y, b.w, 28);
    g.fillText(b.label, b.x + 8, b.y + 14);
  });
  return c.toDataURL(type);
}
function thumbnail() { bridge('setThumbnail', picture('image/png')); }
function saveAsImage() {
  bridge('startSave');
  bridge('savePicToGallery', picture('image/jpeg'));
  bridge('stopShowDialog');
}
function share() {
  bridge('startShare');
  bridge('shareMind', picture('image/jpeg'));
}
// leaving: a map left empty is not kept; otherwise its last content goes with the back
function back() {
  if (empty()) { clearTimeout(timer); bridge('exitWithoutSaveData'); return; }
  changed(true);
  thumbnail();
  bridge('onBackPressed', lastSent);
}

// ---- what the user does in the page
tree.addEventListener('input', function (e) {
  if (!e.target.dataset || e.target.dataset.path === undefined) return;
  at(cur).label = e.target.textContent;
  changed();
});
tree.addEventListener('focusin', function (e) {
  var p = e.target.dataset && e.target.dataset.path;
  if (p === undefined) return;
  clearTimeout(blurTimer);
  cur = p === '' ? [] : p.split('.').map(Number);
  bridge('onEditMode');
  buttons();
});
tree.addEventListener('focusout', function () {
  blurTimer = setTimeout(function () { bridge('onViewMode'); changed(true); }, 100);
});
tree.addEventListener('beforeinput', function (e) {
  if (!cur) return;
  if (e.inputType === 'insertParagraph' || e.inputType === 'insertLineBreak') { e.preventDefault(); addSibling(); }
  else if (e.inputType === 'deleteContentBackward' && !e.target.textContent && cur.length) { e.preventDefault(); deleteNode(); }
});
tree.addEventListener('keydown', function (e) {
  if (e.key === 'Tab' && cur) { e.preventDefault(); if (e.shiftKey) levelUp(); else addChild(); }
});
function button(id, f) { document.getElementById(id).addEventListener('mousedown', function (e) { e.preventDefault(); f(); }); }
button('back', back);
button('normal', function () { bridge('backToNormalNote'); });
button('picture', saveAsImage);
button('share', share);
button('view', changeView);
button('child', addChild);
button('sibling', addSibling);
button('remove', deleteNode);
button('undo', function () { move(-1); });
button('redo', function () { move(1); });
button('folder', function () { bridge('moveMindNoteFolder'); });
button('delete', function () { bridge('deleteMindNote'); });
button('desktop', function () { bridge('sendToDesktop'); });
if (!bridge('showSendToDeskTop')) document.getElementById('desktop').style.display = 'none';

// ---- start: the page is ready, then it asks for the note's data
getThemeModeFromAndroid(bridge('isNightMode'));
changeUiMode(bridge('getUiMode') || 0);
document.body.classList.add(view);
if (window.note_interface && note_interface.onPagePrepare) {
  bridge('onPagePrepare');
  bridge('onDataPrepare');
} else {
  bridge(view === 'overview' ? 'getDataInOverview' : 'getDataInMind');
}
