/*
 * The article page (index.html) and the comment page (comment.html) of the app. The app fills
 * them through indexRender (JSManager) and the page calls back through window.jsObj, the object
 * the app's screen registers (NewsDetailActivity, CommentsActivity).
 */
var SIZES = [15, 17, 19, 22, 25];

function esc(s) {
  return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
    .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

/* Calls a method of the app's jsObj when the screen has it; its answer, or undefined. */
function call(name) {
  var o = window.jsObj;
  if (o && o[name]) {
    return o[name].apply(o, Array.prototype.slice.call(arguments, 1));
  }
  return undefined;
}

function el(id) {
  return document.getElementById(id);
}

/* "yyyy-MM-dd HH:mm" for a time in milliseconds or seconds; any other text as it is. */
function showTime(t) {
  var s = String(t == null ? '' : t);
  if (!/^\d{10,13}$/.test(s)) {
    return s;
  }
  var d = new Date(s.length === 13 ? Number(s) : Number(s) * 1000);
  function two(n) { return (n < 10 ? '0' : '') + n; }
  return d.getFullYear() + '-' + two(d.getMonth() + 1) + '-' + two(d.getDate()) + ' '
    + two(d.getHours()) + ':' + two(d.getMinutes());
}

/* A text field of a "|" list the app splits: never empty, so the parts keep their places. */
function part(s, fallback) {
  var t = String(s == null ? '' : s).replace(/\|/g, ' ');
  return t === '' ? fallback : t;
}

var indexRender = {
  detail: null,
  addData: {},
  lastCommentId: '',

  init: function (data, addData) {
    this.addData = addData || {};
    if (call('isNightMode') === true || navigator.userAgent.indexOf('isNightMode') >= 0) {
      document.body.className += ' night';
    }
    if (!data) {
      return;
    }
    this.detail = data;
    if (window.jsObj && window.jsObj.replaceImgStr) {
      // The app points the picture addresses at its cached copies and calls renderDetail.
      call('replaceImgStr', JSON.stringify(data));
    } else {
      this.renderDetail(data);
    }
  },

  renderDetail: function (d) {
    this.detail = d;
    el('title').innerHTML = esc(d.title);
    el('meta').innerHTML = esc(d.source) + '&nbsp;&nbsp;' + esc(showTime(d.time));
    var content = el('content');
    content.innerHTML = d.content || '';
    var imgs = content.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
      (function (img, index) {
        var src = img.getAttribute('data-original');
        if (src) {
          img.setAttribute('src', src);
        }
        img.onclick = function () { call('checkBigPic', String(index)); };
      })(imgs[i], i);
    }
    this.renderMedia(d.medias || []);
    this.renderOrg(d.org);
    this.renderSurvey(d.survey);
    this.renderKeywords(d.keywords || []);
    this.renderLike(d);
    this.renderAd(d.web_view);
    this.renderRelated(d.related || []);
    el('article').style.display = 'block';
    call('hideLoading');
    call('viewShow');
    call('onRenderFinish');
  },

  renderMedia: function (medias) {
    var box = el('media');
    box.innerHTML = '';
    for (var i = 0; i < medias.length; i++) {
      var m = medias[i];
      if (m.type !== 'video' || !m.source_url) {
        continue;
      }
      var div = document.createElement('div');
      div.className = 'video';
      div.innerHTML = '&#9654; 播放视频';
      (function (url) {
        div.onclick = function () { call('playVideo', url); };
      })(m.source_url);
      box.appendChild(div);
    }
  },

  renderOrg: function (org) {
    var box = el('org');
    if (!org || !org.org_id || this.addData.isFromInstitutionDetail) {
      box.style.display = 'none';
      return;
    }
    box.style.display = 'block';
    box.innerHTML = '<span class="org-name">' + esc(org.org_name) + '</span>'
      + '<span class="org-likes">' + esc(org.org_likes) + ' 人订阅</span>'
      + '<button id="org-sub">订阅</button>';
    box.onclick = function () { call('enterSubscribe', org.org_id, org.org_name, org.org_wap_url); };
    el('org-sub').onclick = function (e) {
      e.stopPropagation();
      var sub = el('org-sub');
      call('subscribe', org.org_id, org.org_name, org.org_logo, org.org_wap_url, org.org_likes);
      indexRender.appActions.orgStatus(sub.innerHTML !== '已订阅');
    };
  },

  renderSurvey: function (survey) {
    var box = el('survey');
    if (!survey || !survey.id) {
      box.style.display = 'none';
      return;
    }
    box.style.display = 'block';
    var html = '<div class="label">' + esc(survey.question) + '</div>';
    var options = survey.options || [];
    for (var i = 0; i < options.length; i++) {
      html += '<button class="answer" data-i="' + i + '">' + esc(options[i].answer)
        + ' <span>' + esc(options[i].count) + '</span></button>';
    }
    box.innerHTML = html;
    var buttons = box.getElementsByTagName('button');
    for (var j = 0; j < buttons.length; j++) {
      buttons[j].onclick = function () {
        var option = options[Number(this.getAttribute('data-i'))];
        call('userSurvey', survey.id, option.answer);
        option.count = Number(option.count || 0) + 1;
        this.getElementsByTagName('span')[0].innerHTML = option.count;
        for (var k = 0; k < buttons.length; k++) {
          buttons[k].disabled = true;
        }
      };
    }
  },

  renderKeywords: function (words) {
    var box = el('keywords');
    box.innerHTML = '';
    for (var i = 0; i < words.length; i++) {
      var a = document.createElement('a');
      a.innerHTML = esc(words[i]);
      (function (word) {
        a.onclick = function () { call('searchKeyword', word); };
      })(words[i]);
      box.appendChild(a);
    }
  },

  renderLike: function (d) {
    var like = el('like');
    var count = Number(d.likes_count || 0);
    like.innerHTML = (this.addData.isPraise ? '已赞 ' : '赞 ') + count;
    like.disabled = !!this.addData.isPraise;
    like.onclick = function () {
      count++;
      call('praiseArticle', String(d.id), count);
      indexRender.addData.isPraise = true;
      like.innerHTML = '已赞 ' + count;
      like.disabled = true;
    };
    var share = el('share').getElementsByTagName('button');
    for (var i = 0; i < share.length; i++) {
      share[i].onclick = function () { call('share', this.getAttribute('data-plat')); };
    }
  },

  renderAd: function (ad) {
    var box = el('ad');
    if (!ad || !ad.id) {
      box.style.display = 'none';
      return;
    }
    box.style.display = 'block';
    box.innerHTML = '<span class="ad-mark">广告</span>' + esc(ad.title)
      + (ad.img_url ? '<img src="' + esc(ad.img_url) + '">' : '');
    box.onclick = function () { call('sendClkData', ad.redirect_type, ad.redirect_url, ''); };
    call('sendImpData', '');
  },

  renderRelated: function (list) {
    var box = el('related');
    box.innerHTML = list.length ? '<div class="label">相关新闻</div>' : '';
    for (var i = 0; i < list.length; i++) {
      var div = document.createElement('div');
      div.className = 'related';
      div.innerHTML = esc(list[i].title);
      (function (r) {
        div.onclick = function () {
          call('relatedNews', r.id, r.tagid, r.type, r.view_type, r.news_link, r.title);
        };
      })(list[i]);
      box.appendChild(div);
    }
  },

  /* The article page's newest comments. */
  renderComment: function (data, addData) {
    this.renderList(data, addData, false);
  },

  renderNewComment: function (data, addData) {
    this.renderList(data, addData, false);
  },

  renderHotComment: function (data, addData) {
    this.renderList(data, addData, false);
  },

  renderNewCommentAppend: function (data, addData) {
    this.renderList(data, addData, true);
  },

  /* A comment just posted here, before the list is read again. */
  renderNewCommentPrepend: function (comment, addData) {
    this.addData = addData || this.addData;
    var list = el('comment-list');
    list.insertBefore(this.commentItem(comment), list.firstChild);
    el('comment-empty').style.display = 'none';
  },

  /* A reply just posted here: under its comment when that is shown. */
  renderNewCommentPrependReply: function (reply, addData) {
    this.addData = addData || this.addData;
    var main = el('c-' + reply.main_comment_id);
    if (!main) {
      this.renderNewCommentPrepend(reply, addData);
      return;
    }
    var replies = main.getElementsByTagName('ul')[0];
    replies.appendChild(this.replyItem(reply, main.mainInfo));
  },

  renderList: function (data, addData, append) {
    this.addData = addData || this.addData;
    var comments = (data && data.comments) || [];
    var list = el('comment-list');
    if (!append) {
      list.innerHTML = '';
      this.lastCommentId = '';
    }
    for (var i = 0; i < comments.length; i++) {
      list.appendChild(this.commentItem(comments[i]));
      this.lastCommentId = comments[i].comment_id;
    }
    if (data && data.comment_count != null) {
      el('comment-count').innerHTML = '(' + esc(data.comment_count) + ')';
    }
    el('comment-empty').style.display = list.childNodes.length ? 'none' : 'block';
    call('hideLoading');
  },

  isPraised: function (id) {
    var praise = ',' + (this.addData.praise || '') + ',';
    return praise.indexOf(',' + id + ',') >= 0;
  },

  /* The like, reply and share links of a comment or a reply. */
  actions: function (c, onReply) {
    var div = document.createElement('div');
    div.className = 'c-actions';
    var like = document.createElement('a');
    var count = Number(c.like_num || 0);
    var done = this.isPraised(c.comment_id);
    like.innerHTML = (done ? '已赞 ' : '赞 ') + count;
    like.onclick = function () {
      if (done) {
        return;
      }
      done = true;
      count++;
      call('praise', String(c.comment_id), '1');
      indexRender.addData.praise = (indexRender.addData.praise ? indexRender.addData.praise + ',' : '')
        + c.comment_id;
      like.innerHTML = '已赞 ' + count;
    };
    var reply = document.createElement('a');
    reply.innerHTML = '回复';
    reply.onclick = function () {
      call('commentPre');
      onReply();
    };
    var share = document.createElement('a');
    share.innerHTML = '分享';
    share.onclick = function () { call('shareComment', c.share_url || '', c.content || ''); };
    div.appendChild(like);
    div.appendChild(reply);
    div.appendChild(share);
    return div;
  },

  commentItem: function (c) {
    var user = c.user || {};
    var li = document.createElement('li');
    li.className = 'comment';
    li.id = 'c-' + c.comment_id;
    var floor = part(c.floor, '0');
    li.mainInfo = part(c.comment_id, '0') + '|' + part(user.id, '0');
    li.innerHTML = '<div class="c-head"><span class="c-user">' + esc(user.name || '网友')
      + '</span><span class="c-time">' + esc(showTime(c.time)) + '</span>'
      + (c.floor ? '<span class="c-floor">' + esc(c.floor) + '楼</span>' : '') + '</div>'
      + '<div class="c-body">' + esc(c.content) + '</div>'
      + (c.pic ? '<img class="c-pic" src="' + esc(c.pic) + '">' : '');
    li.appendChild(this.actions(c, function () {
      call('comment', part(c.comment_id, '0') + '|' + part(user.id, '0') + '|'
        + part(user.name, '网友') + '|' + floor, '');
    }));
    var replies = document.createElement('ul');
    replies.className = 'replies';
    var list = c.reply_comment || [];
    for (var i = 0; i < list.length; i++) {
      replies.appendChild(this.replyItem(list[i], li.mainInfo));
    }
    li.appendChild(replies);
    return li;
  },

  /* A reply in a comment's thread; mainInfo is "main comment id|its user id". */
  replyItem: function (r, mainInfo) {
    var user = r.user || {};
    var to = r.reply_user && r.reply_user.name ? ' 回复 ' + esc(r.reply_user.name) : '';
    var li = document.createElement('li');
    li.className = 'reply';
    li.innerHTML = '<span class="c-user">' + esc(user.name || '网友') + '</span>' + to + '：'
      + esc(r.content);
    li.appendChild(this.actions(r, function () {
      call('comment', part(r.comment_id, '0') + '|' + part(user.id, '0') + '|'
        + part(user.name, '网友') + '|' + part(r.floor, '0'), mainInfo);
    }));
    return li;
  },

  appActions: {
    setFontSize: function (size) {
      var px = size >= 1 && size <= SIZES.length ? SIZES[size - 1] : size;
      document.body.style.fontSize = px + 'px';
    },
    orgStatus: function (subscribed) {
      var sub = el('org-sub');
      if (sub) {
        sub.innerHTML = subscribed ? '已订阅' : '订阅';
      }
    },
    /* Asks the app for the comments after the last one shown. */
    getNewConmentId: function () {
      call('loadMore', String(indexRender.lastCommentId));
    },
    /* 1: every comment is shown; 0: more can be loaded. */
    commentTip: function (end) {
      el('comment-tip').style.display = end === 1 ? 'block' : 'none';
    }
  }
};

/* The app is leaving the page: stop the page's videos. */
function wakeupVideo() {
  var videos = document.getElementsByTagName('video');
  for (var i = 0; i < videos.length; i++) {
    videos[i].pause();
  }
}

/* Back from full screen play to the article. */
function exitFullSrceen() {
  call('windowScreenMode');
}
