// { "framework": "Vue" }
// The packaged start page; a hot update installs a newer copy in the app's data folder.
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', [h('text', 'Acredit')]);
  }
});
