package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.room.j;
import android.database.Cursor;

import b.a.d_2;

import com.sysabex.carwashbusiness.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactDaoImpl implements ContactDao {

  private final android.arch.persistence.room.e __db;

  private final android.arch.persistence.room.b_2<Contact> __insertionAdapterOfContact;

  private final j __preparedStmtOfDeleteAll;

  public ContactDaoImpl(android.arch.persistence.room.e __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new android.arch.persistence.room.b_2<Contact>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `Contacts`(`id`,`type`,`content`,`descrition`,`createTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.persistence.a.f stmt, Contact value) {
        stmt.a(1, value.getId());
        if (value.getType() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getType());
        }
        if (value.getContent() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getContent());
        }
        if (value.getDescrition() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getDescrition());
        }
        if (value.getCreateTime() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getCreateTime().longValue());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM Contacts";
        return _query;
      }
    };
  }

  @Override
  public void insert(Contact user) {
    __db.f();
    try {
      __insertionAdapterOfContact.a(user);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    final android.arch.persistence.a.f _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }

  @Override
  public d_2<List<Contact>> loadAll() {
    final String _sql = "SELECT * FROM Contacts";
    final android.arch.persistence.room.h _statement = android.arch.persistence.room.h.a(_sql, 0);
    return android.arch.persistence.room.i.a(__db, new String[]{}, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfDescrition = _cursor.getColumnIndexOrThrow("descrition");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpDescrition;
            _tmpDescrition = _cursor.getString(_cursorIndexOfDescrition);
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item = new Contact(_tmpId,_tmpType,_tmpContent,_tmpDescrition,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }
}
